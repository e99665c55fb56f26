// Stand-in for Realm's unchecked I/O exception (io.realm.internal).
package io.realm.internal;

public class IOException extends RuntimeException {
}
