/*
 * Upgrades an older stored schema one version at a time up to version 7, adding a field at version
 * 1 and one new class at each later version. The object from realm.h() is kept in schema, and
 * every step works on it. Each if-block applies one step and then bumps oldVersion, so a single
 * call walks from the stored version through every later step in ascending order.
 * RealmManager.initRealmSchema passes an instance of this class along with a config whose version
 * constant is 7, the version the last step reaches.
 */
package com.norsatro.LiSin.util.model;

import io.realm.FieldAttribute;
import io.realm.h0;
import io.realm.o0;
import io.realm.r;

public class DatabaseMigration implements h0 {
    /**
     * The steps are tested in ascending order and each one bumps oldVersion, so they chain within
     * one call. For example, a file at version 3 runs the 3 → 4, 4 → 5, 5 → 6 and 6 → 7 steps. A
     * starting version below 1 or above 6 matches no block and leaves the schema as it is.
     */
    @Override
    public void a(r realm, long oldVersion, long newVersion) {
        // 取得資料庫的 schema
        o0 schema = realm.h();

        // 版本 1 → 2：在 CFamily_Realm 的 schema 中新增一個名為 "forPushFlag" 的欄位
        if (oldVersion == 1) {
            schema.b("CFamily_Realm")
                    .a("forPushFlag", String.class);
            // Without this increment the version 2 block would not run in the same call, and a
            // version-1 file would stop after adding only forPushFlag.
            oldVersion++;
        }

        // 版本 2 → 3：新增 CRefRecord_Realm
        if (oldVersion == 2) {
            // RefKey is the only field given FieldAttribute.PRIMARY_KEY. The other thirteen fields
            // are all String, including the dates and the map coordinate.
            schema
                    .a("CRefRecord_Realm")
                    .a("RefKey", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("Hospital", String.class)
                    .a("RefId", String.class)
                    .a("RefDate", String.class)
                    .a("IdNumber", String.class)
                    .a("Birthday", String.class)
                    .a("RefHospitalID", String.class)
                    .a("RefHospitalName", String.class)
                    .a("RefText", String.class)
                    .a("RefMapStr", String.class)
                    .a("RefMapCoordinate", String.class)
                    .a("RefStartDate", String.class)
                    .a("RefEndDate", String.class)
            ;
            oldVersion++;
        }

        // 版本 3 → 4：新增 CRefNotification_Realm
        if (oldVersion == 3) {
            // Unlike the String RefKey of the previous class, the key here is an int AlertID.
            // NotifyFlag is declared with the boxed Boolean.class rather than boolean.class.
            schema
                    .a("CRefNotification_Realm")
                    .a("AlertID", int.class, FieldAttribute.PRIMARY_KEY)
                    .a("HospitalID", String.class)
                    .a("RefCode", String.class)
                    .a("Notification_Date", String.class)
                    .a("Msg", String.class)
                    .a("NotifyFlag", Boolean.class)
            ;
            oldVersion++;
        }

        // 版本 4 → 5：新增 CHealthyNotification_Realm
        if (oldVersion == 4) {
            // This class has the same six fields and key as the 3 → 4 class, except that
            // HealthyCode takes the place of RefCode.
            schema
                    .a("CHealthyNotification_Realm")
                    .a("AlertID", int.class, FieldAttribute.PRIMARY_KEY)
                    .a("HospitalID", String.class)
                    .a("HealthyCode", String.class)
                    .a("Notification_Date", String.class)
                    .a("Msg", String.class)
                    .a("NotifyFlag", Boolean.class)
            ;
            oldVersion++;
        }

        // 版本 5 → 6：新增 CGlobalNotification_Realm
        if (oldVersion == 5) {
            // This class has ten fields with an int id key. Every time stamp, including
            // deletedTime and viewedTime, is declared as a String rather than a date type.
            schema
                    .a("CGlobalNotification_Realm")
                    .a("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .a("title", String.class)
                    .a("body", String.class)
                    .a("notificationData", String.class)
                    .a("startedTime", String.class)
                    .a("createdTime", String.class)
                    .a("updatedTime", String.class)
                    .a("deletedTime", String.class)
                    .a("viewedTime", String.class)
                    .a("syncedTime", String.class)
            ;
            oldVersion++;
        }

        // 版本 6 → 7：新增 CPersonalNotification_Realm
        if (oldVersion == 6) {
            // This uses the 5 → 6 field set minus updatedTime and deletedTime. No increment
            // follows, because this is the last step in the chain.
            schema
                    .a("CPersonalNotification_Realm")
                    .a("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .a("title", String.class)
                    .a("body", String.class)
                    .a("notificationData", String.class)
                    .a("startedTime", String.class)
                    .a("createdTime", String.class)
                    .a("viewedTime", String.class)
                    .a("syncedTime", String.class)
            ;
        }

    }
}
