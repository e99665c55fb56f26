// Stand-in for Realm's sort orders (io.realm).
package io.realm;

public enum Sort {
    DESCENDING
}
