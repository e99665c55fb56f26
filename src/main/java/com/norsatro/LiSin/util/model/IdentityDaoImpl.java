/*
 * Stores FamilyMemberRecord identities in a database handle opened from RealmManager when the
 * object is built. Records are matched by the triple idType, idNumber and birthday: the conflict
 * check, lookup and delete all query on those three fields. saveIdentity and upsertIdentity call
 * close after their write, while findIdentity, deleteIdentity and the query methods leave the
 * handle open. findMaxMemberKey reports the largest memberKey, with 0 when the maximum is null.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.FamilyMemberRecord;

import io.realm.d0;
import io.realm.m0;

import java.util.List;

public class IdentityDaoImpl implements FamilyDataSource {

    /**
     * Obtained once in the constructor and shared by every method, including the ones that close
     * it.
     */
    private d0 realm;

    public IdentityDaoImpl(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public Boolean hasConflictingMember(String realField, String setField, String setField2, int setField3) {
        m0 query = realm.b(FamilyMemberRecord.class);
        query.a("idType", realField);
        query.a("idNumber",  setField);
        query.a("birthday", setField2);
        // When query.a() is above 0, the record from query.c() has its getRowId compared with
        // setField3: equal ids give false and different ids give true. Otherwise the result is
        // false. For example, a matching row id of 4 checked against setField3 = 4 is false, and
        // against 7 it is true.
        return query.a() > 0L ? ((FamilyMemberRecord)query.c()).getRowId() == setField3 ? false : true : false;
    }

    @Override
    public void closeRealm() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void saveIdentity(FamilyMemberRecord identity) {
        realm.a();
        FamilyMemberRecord managedIdentity = realm.a(identity);
        realm.d();
        // Unlike deleteIdentity, this method calls close right after the write, so the handle
        // field refers to a closed instance afterwards.
        realm.close();
    }

    @Override
    public void deleteIdentity(String idType, String idNumber, String birthday) {
        m0 query = realm.b(FamilyMemberRecord.class);
        query.a("idType", idType);
        query.a("idNumber", idNumber);
        query.a("birthday", birthday);
        // A record matching the triple must exist, since identity is dereferenced below without a
        // null check.
        FamilyMemberRecord identity = (FamilyMemberRecord) query.c();
        realm.a();
        identity.p0(); // Delete the managed object
        realm.d();
    }


    @Override
    public FamilyMemberRecord upsertIdentity(FamilyMemberRecord identity) {
        realm.a();
        FamilyMemberRecord mutableRealmFamily = realm.b(identity);
        realm.d();
        // The managed object from realm.b is captured before close is called and is then returned.
        realm.close();
        return mutableRealmFamily;
    }

    @Override
    public FamilyMemberRecord findIdentity(String idType, String idNumber, String birthday) {
        m0 query = realm.b(FamilyMemberRecord.class);
        query.a("idType", idType);
        query.a("idNumber", idNumber);
        query.a("birthday", birthday);
        return (FamilyMemberRecord) query.c();
    }

    @Override
    public void closeIfOpen() {
        if (realm != null && realm.j()) {
            realm.b();
        }
    }

    @Override
    public int findMaxMemberKey() {
        m0 query = realm.b(FamilyMemberRecord.class);
        Number maxMemberKey = query.b("memberKey");
        // A null maximum becomes 0. Otherwise the Number is truncated to int.
        return  maxMemberKey != null ? maxMemberKey.intValue() : 0;
    }

    @Override
    public List<FamilyMemberRecord> findAllIdentities() {
        m0 query = realm.b(FamilyMemberRecord.class);
        // The result of query.b() is returned directly as the List, with no copy and no sorting.
        return query.b();
    }
}
