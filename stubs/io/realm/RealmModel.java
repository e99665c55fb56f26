// Stand-in for Realm's model marker interface (io.realm).
package io.realm;

public interface RealmModel extends i0 {
}
