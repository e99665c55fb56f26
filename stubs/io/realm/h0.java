// Stand-in for Realm's migration interface (io.realm): brings a file's schema from its stored version
// to the configuration's.
package io.realm;

public interface h0 {
    void a(r realm, long oldVersion, long newVersion);
}
