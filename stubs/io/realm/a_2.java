// Stand-in for Realm's base of every Realm instance, under the name the app's proxies use (io.realm):
// the opening thread, the shared store of the file, and the per-thread context proxies are built from.
package io.realm;

import io.realm.internal.OsSharedRealm;

public abstract class a_2 {
    public static final ThreadLocal<f_2> i = new ThreadLocal<f_2>() {
        @Override
        protected f_2 initialValue() {
            return new f_2();
        }
    };

    // Id of the thread that opened this instance.
    public long b;
    public OsSharedRealm e;
    boolean closed;

    // checkIfValid
    public void c() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    // The file's path.
    public String g() {
        return e.file.getAbsolutePath();
    }

    public static final class f_2 extends BaseRealm.RealmObjectContext {
    }
}
