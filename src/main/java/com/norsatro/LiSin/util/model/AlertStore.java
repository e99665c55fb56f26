/*
 * Reads and writes MemberNotice objects in a Realm that RealmManager opens when the store is built
 * and that the store keeps for its whole life. Writes place their Realm calls between realm.a()
 * and realm.d(). deleteByAlertId closes the realm when it finishes, so it must be the last call on
 * an instance.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

import com.norsatro.LiSin.dataclass.MemberNotice;

import io.realm.Realm;
import io.realm.m0;

public class AlertStore implements LocalRecordDao {
    private Realm realm;

    public AlertStore(Context context) {
        this.realm = RealmManager.getInstance(context).openRealm();
    }

    public void deleteByAlertId(String alertId) {
        // alertId must be a decimal integer, or parseInt throws NumberFormatException before any
        // query runs; the realm is closed whether or not a notice matched.
        int parseInt = Integer.parseInt(alertId);
        Realm currentRealm = realm;
        m0 query = currentRealm.b(MemberNotice.class);
        query.a("AlertID", Integer.valueOf(parseInt));
        MemberNotice memberNotice = (MemberNotice) query.c();
        if (memberNotice != null) {
            realm.a();
            memberNotice.p0();
            realm.d();
        }
        realm.close();
    }

    @Override
    public void saveRecord(MemberNotice memberNotice) {
        realm.a();
        realm.a(memberNotice);
        realm.d();
    }

    @Override
    public MemberNotice upsertRecord(MemberNotice memberNotice) {
        realm.a();
        MemberNotice copied = realm.b(memberNotice);
        realm.d();
        return copied;
    }

    @Override
    public MemberNotice findByKeys(String unique, String ref) {
        // Matches on the Msg field only, comparing it with ref.
        m0 query = realm.b(MemberNotice.class);
        query.a("Msg", ref);
        query.b();
        return (MemberNotice) query.c();
    }

    @Override
    public int countRecords() {
        Number maxId = realm.b(MemberNotice.class).b("AlertID");
        // A null result gives 0 rather than failing on intValue.
        return maxId != null ? maxId.intValue() : 0;
    }

    @Override
    public void closeRealm() {
        Realm currentRealm = realm;
        if (currentRealm != null) {
            currentRealm.close();
        }
    }

    @Override
    public void closeIfOpen() {
        Realm currentRealm = realm;
        if (currentRealm == null || !currentRealm.j()) {
            return;
        }
        realm.b();
    }
}
