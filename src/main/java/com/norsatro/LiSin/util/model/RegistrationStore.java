/*
 * Implements RegistrationRepository over a Realm that RealmManager opens when the store is built.
 * deleteAll, deleteByRegKey and saveRegistration close that realm after their work, so each must
 * be the last call on an instance, while the lookups leave it open. Writes sit between realm.a()
 * and realm.d().
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.PatientVisit;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.m0;

import java.util.List;

public class RegistrationStore implements RegistrationRepository {
    private Realm realm;

    public RegistrationStore(Context context) {
        realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public void deleteAll() {
        // The results are fetched before realm.a() and acted on inside it.
        RealmResults<PatientVisit> patientVisits = realm.b(PatientVisit.class).b();
        realm.a();
        patientVisits.a();
        realm.d();
        realm.close();
    }

    @Override
    public void deleteByRegKey(String regKey) {
        Realm currentRealm = realm;
        m0 query = currentRealm.b(PatientVisit.class);
        query.a("RegKey",regKey);
        PatientVisit patientVisit = (PatientVisit) query.c();
        // An unknown RegKey deletes nothing, but the realm is still closed.
        if (patientVisit != null) {
            realm.a();
            patientVisit.p0();
            realm.d();
        }
        realm.close();
    }

    @Override
    public void close() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void saveRegistration(PatientVisit visit) {
        realm.a();
        realm.a(visit);
        realm.d();
        realm.close();
    }

    @Override
    public PatientVisit detach(PatientVisit visit) {
        realm.a();
        PatientVisit detached = realm.b(visit);
        realm.d();
        return detached;
    }

    @Override
    public PatientVisit findByRegKey(String regKey) {
        m0 query = realm.b(PatientVisit.class);
        query.a("RegKey", regKey);
        return (PatientVisit) query.c();
    }

    @Override
    public void cancelTransaction() {
        if (realm != null && realm.j()) {
            realm.b();
        }
    }

    @Override
    public List<PatientVisit> findAll() {
        // The returned RealmResults read through this store's realm, so they stop being usable
        // once it is closed.
        return realm.b(PatientVisit.class).b();
    }
}
