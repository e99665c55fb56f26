// Stand-in for Realm's string-matching modes (io.realm).
package io.realm;

public enum Case {
    SENSITIVE
}
