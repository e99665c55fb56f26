// Stand-in for Realm's native object handle (io.realm.internal): one row and the change observers
// registered on it.
package io.realm.internal;

import io.realm.RealmModel;
import io.realm.i0;
import io.realm.k0;
import io.realm.y;

public class OsObject {
    private final OsSharedRealm sharedRealm;
    private final UncheckedRow row;
    private h<b_2> observerPairs;

    public OsObject(OsSharedRealm sharedRealm, UncheckedRow row) {
        this.sharedRealm = sharedRealm;
        this.row = row;
    }

    public void setObserverPairs(h<b_2> observerPairs) {
        this.observerPairs = observerPairs;
    }

    // An object observer with its change listener.
    public static class b_2 {
        private final k0 listener;

        public b_2(k0 listener) {
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        public void a(i0 object, y changeSet) {
            listener.a((RealmModel) object, changeSet);
        }
    }
}
