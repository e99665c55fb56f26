/*
 * Works on RegistrationRecord rows through one database handle that RealmManager opens in the
 * constructor and no method here closes. Lookup and sorting use primaryKeyField. The listing and
 * the count pass deletedTime together with the String "null", which is a four-letter literal and
 * not a Java null reference.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.RegistrationRecord;

import io.realm.Sort;
import io.realm.d0;
import io.realm.m0;
import io.realm.n0;

import java.util.List;

public class RecordDaoImpl implements RecordDao {

    private d0 realm;
    /**
     * Shared by findById and the descending sort in findActiveRecords.
     */
    private String primaryKeyField = "id";

    // Constructor that opens Realm via RealmManager
    public RecordDaoImpl(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public RegistrationRecord findById(int primaryKeyValue) {
        m0<RegistrationRecord> query = realm.b(RegistrationRecord.class);
        query.a(primaryKeyField, primaryKeyValue);
        RegistrationRecord record = query.c();
        return record;
    }

    @Override
    public RegistrationRecord upsertRecord(RegistrationRecord record) {
        realm.a();
        // Returns the object produced by realm.b, not the record that was passed in.
        RegistrationRecord managedRecord = realm.b(record);
        realm.d();
        return managedRecord;
    }

    @Override
    public void saveAll(List<RegistrationRecord> records) {
        realm.a();
        realm.b(records);
        realm.d();
    }

    @Override
    public List<RegistrationRecord> findActiveRecords() {
        m0<RegistrationRecord> query = realm.b(RegistrationRecord.class);
        query.a("deletedTime", "null");
        n0<RegistrationRecord> results = query.b();
        // Highest id first.
        return  results.a(primaryKeyField, Sort.DESCENDING);
    }

    @Override
    public Long countUnviewed() {
        m0<RegistrationRecord> query = realm.b(RegistrationRecord.class);
        query.a("deletedTime", "null");
        query.a("viewedTime");

        // The count comes from query.a() after both the deletedTime and the viewedTime calls have
        // been applied to the same query.
        return  query.a();
    }

}
