/*
 * Manages RegQueryRecord notifications through one database handle, which RealmManager opens in
 * the constructor and no method here closes. Lookup and the descending listing both use
 * primaryKeyField. deleteOlderThan parses the current time and each record's visit date with the
 * same yyyyMMddHHmmss pattern and removes records that fall before the cutoff.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.util.Log;

import com.norsatro.LiSin.dataclass.RegQueryRecord;

import io.realm.Sort;
import io.realm.d0;
import io.realm.m0;
import io.realm.n0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalNotificationDaoImpl implements PersonalNotificationDao  {
    private d0 realm;
    /**
     * Used for both the id lookup and the descending sort, so changing it affects both.
     */
    private String primaryKeyField = "id";

    // Constructor that opens Realm via RealmManager
    public PersonalNotificationDaoImpl(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public RegQueryRecord findById(int primaryKeyValue) {
        m0<RegQueryRecord> query = realm.b(RegQueryRecord.class);
        query.a(primaryKeyField, primaryKeyValue);
        RegQueryRecord record = query.c();
        return record;
    }

    @Override
    public RegQueryRecord upsertNotification(RegQueryRecord record) {
        realm.a();
        RegQueryRecord managedRecord = realm.b(record);
        realm.d();
        return managedRecord;
    }

    @Override
    public void deleteOlderThan(String currentDateTime, int daysInMonth) throws ParseException {
        // A null current time makes this call do nothing. A non-null but malformed value throws
        // ParseException before any record is touched.
        if (currentDateTime == null) return;

        // The same formatter reads the current time and every record's date in the default locale
        // and time zone, so all the times compare in one zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date currentDate = dateFormat.parse(currentDateTime);
        // The cutoff lies daysInMonth whole days before the current time. For 30 days that is 30 ×
        // 86,400,000 = 2,592,000,000 ms, which exceeds the int range, so the 24L forces long
        // arithmetic.
        long oneMonthAgoMillis = currentDate.getTime() - (daysInMonth * 24L * 60 * 60 * 1000);

        n0<RegQueryRecord> recordsToDelete = realm.b(RegQueryRecord.class).b();

        realm.a();
        for (RegQueryRecord item : recordsToDelete) {
            try {
                // A visit date that fails to parse is logged, that record is kept, and the loop
                // goes on to the next item.
                Date itemDate = dateFormat.parse(item.getVisitDate());
                // Only records strictly older than the cutoff are removed; a record exactly at the
                // cutoff stays.
                if (itemDate.getTime() < oneMonthAgoMillis) {
                    item.p0();
                }
            } catch (ParseException e) {
                Log.e("PersonalNotificationDaoImpl", "Error parsing date: " + e.getMessage());
            }
        }
        realm.d();
    }

    @Override
    public void saveAll(List<RegQueryRecord> records) {
        realm.a();
        realm.b(records);
        realm.d();
    }

    @Override
    public List<RegQueryRecord> findAllDescending() {
        // Sorted on the id field, with the highest id first.
        return realm.b(RegQueryRecord.class).b().a(primaryKeyField, Sort.DESCENDING);
    }

    @Override
    public Long countUnviewed() {
        m0<RegQueryRecord> query = realm.b(RegQueryRecord.class);
        query.a("viewedTime");
        return query.a();
    }

    @Override
    public void deleteAll() {
        n0<RegQueryRecord> recordsToDelete = realm.b(RegQueryRecord.class).b();
        realm.a();
        recordsToDelete.a();
        realm.d();
    }

}
