// Stand-in for Realm's column types (io.realm).
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, FLOAT, DOUBLE
}
