// Stand-in for Realm's interface of generated model proxies (io.realm.internal). The app's proxies
// use two name sets for the same two members; each proxy implements one name of each pair.
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {
    default void i0() {
        realm$injectObjectContext();
    }

    default void realm$injectObjectContext() {
        i0();
    }

    default ProxyState<?> z() {
        return realmGet$proxyState();
    }

    default ProxyState<?> realmGet$proxyState() {
        return z();
    }
}
