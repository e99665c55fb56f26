/*
 * Stores ClinicInfo records through a single database handle that RealmManager.openRealm returns
 * when the object is built. Every method works on that one handle. Lookups go by HealthyCode or
 * AlertID, and findMaxAlertId reports the largest AlertID, with 0 when none is found.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.ClinicInfo;

import io.realm.d0;
import io.realm.m0;
import io.realm.n0;

public class HealthyNotificationDaoImpl implements HealthyNotificationDao {

    /**
     * Set once in the constructor and shared by all methods. Both deleteByAlertId and closeRealm
     * call close on it.
     */
    private d0 realm;

    public HealthyNotificationDaoImpl(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    @Override
    public ClinicInfo findByHealthyCode(String realField, String setField) {
        m0<ClinicInfo> query = realm.b(ClinicInfo.class);

        query.a("HealthyCode", setField);

        n0<ClinicInfo> results = query.b();

        return query.c();
    }

    @Override
    public void closeRealm() {
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void save(ClinicInfo record) {
        realm.a();
        ClinicInfo managedRecord = realm.a(record);
        realm.d();
    }

    public void deleteByAlertId(String alertId) {
        // Integer.valueOf throws NumberFormatException for text such as "A12", before any query is
        // built.
        int iAlertID=Integer.valueOf(alertId);
        m0<ClinicInfo> query = realm.b(ClinicInfo.class);
        query.a("AlertID", iAlertID);
        ClinicInfo record = query.c();

        if (record != null) {
            realm.a();
            record.p0(); // Delete the managed object
            realm.d();
        }
        // close runs whether or not a record matched, so every call of this method ends with the
        // handle closed.
        realm.close();
    }

    @Override
    public void closeIfOpen() {
        if (realm != null && realm.j()) {
            realm.b();
        }
    }

    @Override
    public int findMaxAlertId() {
        m0<ClinicInfo> query = realm.b(ClinicInfo.class);

        Number maxAlertID=query.b("AlertID");

        // A null maximum is reported as 0. Otherwise the Number is truncated to int, so 12 stays
        // 12.
        return  maxAlertID != null ? maxAlertID.intValue() : 0;
    }

}
