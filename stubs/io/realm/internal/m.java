// Stand-in for Realm's row interface under the name the app's proxies use (io.realm.internal).
package io.realm.internal;

public interface m extends Row {
}
