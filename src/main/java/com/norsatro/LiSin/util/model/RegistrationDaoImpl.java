/*
 * Keeps AppointmentDetail records, keyed by an int AlertID, in one database handle that
 * RealmManager opens in the constructor. Every method shares that handle, and deleteByAlertId and
 * closeRealm both call close on it, so any call made after either of them reaches a closed handle.
 * findMaxAlertId reports 0 when the maximum is null.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.AppointmentDetail;

import io.realm.d0;
import io.realm.m0;
import io.realm.n0;

import java.util.List;

public class RegistrationDaoImpl  implements RegistrationDao {

    /**
     * Set once in the constructor and never reassigned, even after close is called on it.
     */
    private d0 realm;

    public RegistrationDaoImpl(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public AppointmentDetail findByAlertId(int primaryKeyValue) {
        m0<AppointmentDetail> query = realm.b(AppointmentDetail.class);
        // AlertID is matched as an int here, whereas deleteByAlertId takes the same value as a
        // String and converts it first.
        query.a("AlertID", primaryKeyValue);

        return  query.c();
    }

    @Override
    public AppointmentDetail findByRegCode(String realField, String setField) {
        m0<AppointmentDetail> query = realm.b(AppointmentDetail.class);

        query.a("RegCode", setField);

        n0<AppointmentDetail> results = query.b();

        return  query.c();
    }

    @Override
    public void closeRealm() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void save(AppointmentDetail record) {
        realm.a();
        AppointmentDetail managedRecord = realm.a(record);
        realm.d();
    }

    @Override
    public void deleteByAlertId(String alertId) {
        // Integer.valueOf accepts decimal text such as "42" or "-3". Text such as "4.2" throws
        // NumberFormatException before any query is built.
        int iAlertID=Integer.valueOf(alertId);
        m0<AppointmentDetail> query = realm.b(AppointmentDetail.class);
        query.a("AlertID", iAlertID);
        AppointmentDetail record = query.c();

        if (record != null) {
            realm.a();
            record.p0(); // Delete the managed object
            realm.d();
        }
        // close runs on both the matched and the unmatched path.
        realm.close();
    }

    @Override
    public AppointmentDetail upsertRecord(AppointmentDetail record) {
        realm.a();
        // The caller gets the object returned by realm.b, not the argument that was passed in.
        AppointmentDetail mutableRecord = realm.b(record);
        realm.d();
        return mutableRecord;
    }

    @Override
    public void closeIfOpen() {
        if (realm != null && realm.j()) {
            realm.b();
        }
    }


    @Override
    public List<AppointmentDetail> findAll() {
        m0<AppointmentDetail> query = realm.b(AppointmentDetail.class);
        // The query.b() result is returned as the List without copying or sorting.
        return  query.b();
    }

    @Override
    public int findMaxAlertId() {
        m0<AppointmentDetail> query = realm.b(AppointmentDetail.class);

        Number maxAlertID=query.b("AlertID");

        // A null maximum becomes 0. Otherwise the Number is truncated to int, so 7 stays 7.
        return  maxAlertID != null ? maxAlertID.intValue() : 0;
    }

    @Override
    public void deleteAll() {
        // The records are fetched before realm.a() is called, and the whole result is then passed
        // to records.a().
        n0<AppointmentDetail> records = realm.b(AppointmentDetail.class).b();
        realm.a();
        records.a();
        realm.d();
    }
}
