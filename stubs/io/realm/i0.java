// Stand-in for Realm's model marker under the name the app's proxies use (io.realm).
package io.realm;

public interface i0 {
}
