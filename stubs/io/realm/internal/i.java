// Stand-in for Realm's pending-row callbacks (io.realm.internal): told the row once it is ready.
package io.realm.internal;

public interface i {
    interface a_2 {
        void a(m row);
    }
}
