// Stand-in for Realm's model base class under the name the app's proxies use (io.realm).
package io.realm;

public abstract class j0 extends RealmObject {
}
