// Stand-in for Realm's field attributes in schema changes (io.realm).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
