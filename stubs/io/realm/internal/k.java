// Stand-in for Realm's model proxy interface under the name the app's proxies use (io.realm.internal).
package io.realm.internal;

public interface k extends RealmObjectProxy {
}
