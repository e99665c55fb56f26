// Stand-in for Realm's model base class (io.realm). An object read from or written to a Realm keeps
// that Realm and its row's primary key, so it can delete its row; it is a copy, so changing it outside
// a write is allowed and stores nothing until it is written again.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient BaseRealm realm;
    transient Object rowKey;

    // deleteFromRealm
    public void p0() {
        if (realm == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.checkInWrite();
        RealmObjectSchema schema = realm.h().b(getClass());
        long row = schema.rowOf(this);
        if (row == io.realm.internal.Table.NO_MATCH) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        schema.b().removeRow(row);
    }

    // isValid: unmanaged objects are valid; managed ones while their Realm is open and their row exists.
    public static boolean isValid(Object object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realm == null) {
            return true;
        }
        RealmObject realmObject = (RealmObject) object;
        return !realmObject.realm.closed && realmObject.realm.h().b(realmObject.getClass()).rowOf(realmObject) != io.realm.internal.Table.NO_MATCH;
    }

    public static boolean b(Object object) {
        return isValid(object);
    }
}
