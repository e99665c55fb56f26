/*
 * Keeps the state a proxy works through: its realm, its row, an under-construction flag that
 * starts true and is cleared only by finishConstruction, and a loaded flag set from outside.
 * Observers collected in observerPairs are notified whenever a(row) supplies a row. They are
 * handed to a new OsObject once that row is attached and the shared realm is open. The short-named
 * and $realm-suffixed methods are aliases for the named setters and getters.
 */
package io.realm;

import io.realm.internal.OsObject;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.UncheckedRow;

import java.util.List;

public final class ProxyState<E extends i0> implements io.realm.internal.i.a_2 {

    /**
     * The callback has no fields, so one instance is shared by every ProxyState.
     */
    private static ObserverPairCallback observerCallback = new ObserverPairCallback();
    private boolean underConstruction;
    private boolean loaded;
    private io.realm.internal.h<OsObject.b_2> observerPairs = new io.realm.internal.h<OsObject.b_2>();
    private a_2 realm;
    private OsObject osObject;
    private io.realm.internal.m row;

    private void notifyObservers() {
        observerPairs.a(observerCallback);
    }

    // Hands the pending observers over to a native object once the row is attached.
    private void attachObserver() {
        OsSharedRealm sharedRealm = realm.e;
        // The osObject == null test makes this hand-over happen at most once, and observerPairs is
        // null afterwards.
        if (sharedRealm != null && !sharedRealm.isClosed() && row.isAttached() && osObject == null) {
            osObject = new OsObject(realm.e, (UncheckedRow) row);
            osObject.setObserverPairs(observerPairs);
            observerPairs = null;
        }
    }

    /**
     * Starts under construction; a proxy's i0() then fills the realm, row and flags through the
     * setters below.
     */
    public ProxyState(E realmModel) {
        this.underConstruction = true;
    }

    public void setRealm(a_2 realm) {
        this.realm = realm;
    }

    public void setFieldNames(List<String> fieldNames) {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public a_2 getRealm() {
        return realm;
    }

    public void initRow(io.realm.internal.m row) {
        this.row = row;
    }

    public io.realm.internal.m getRow() {
        return row;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void finishConstruction() {
        underConstruction = false;
    }

    // The same members under the names the other proxies call.
    public void e() { finishConstruction(); }
    public void setConstructionFinished() { finishConstruction(); }
    public void a(a_2 realm) { setRealm(realm); }
    public void setRealm$realm(a_2 realm) { setRealm(realm); }
    public void b(io.realm.internal.m row) { initRow(row); }
    public void setRow$realm(io.realm.internal.m row) { initRow(row); }
    public void a(List<String> fieldNames) { setFieldNames(fieldNames); }
    public void setExcludeFields$realm(List<String> fieldNames) { setFieldNames(fieldNames); }
    public void a(boolean loaded) { setLoaded(loaded); }
    public void setAcceptDefaultValue$realm(boolean loaded) { setLoaded(loaded); }
    public boolean a() { return loaded; }
    public boolean getAcceptDefaultValue$realm() { return loaded; }
    public BaseRealm b() { return (BaseRealm) realm; }
    public BaseRealm getRealm$realm() { return (BaseRealm) realm; }
    public io.realm.internal.m c() { return row; }
    public io.realm.internal.Row getRow$realm() { return row; }
    public boolean d() { return underConstruction; }

    /**
     * Replaces the row and notifies observers on every call, but attaches them to a native object
     * only when the new row reports isAttached().
     */
    @Override
    public void a(io.realm.internal.m row) {
        this.row = row;
        notifyObservers();
        if (row.isAttached()) {
            attachObserver();
        }
    }

    private static class ObserverPairCallback implements io.realm.internal.h.a_2<OsObject.b_2> {
        @Override
        public void a(OsObject.b_2 realmModelObserverPair, Object observer) {
            realmModelObserverPair.a((i0) observer, null);
        }
    }
}
