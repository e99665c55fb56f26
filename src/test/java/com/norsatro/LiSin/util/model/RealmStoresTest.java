package com.norsatro.LiSin.util.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.ClinicInfo;
import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.MemberNotice;
import com.norsatro.LiSin.dataclass.MessageGroup;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.dataclass.PushMessage;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.notification.GlobalNotificationManager;
import com.norsatro.LiSin.notification.PersonalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import io.realm.d0;
import io.realm.f0;

// The local database jobs, each through its store as the screens call it.
@RunWith(RobolectricTestRunner.class)
public class RealmStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static FamilyMemberRecord member(int key, String name) {
        FamilyMemberRecord member = new FamilyMemberRecord();
        member.setRowIdByValue(key);
        member.setBirthday2(name);
        member.setPhoneNumber2("A123456789");
        member.setPhoto2("20010309");
        member.setIdType2("2");
        member.setAuthCode("Y");
        return member;
    }

    @Test
    public void familyMemberIsAddedFoundEditedAndDeleted() {
        // M11_I03_Family_Add.saveFamilyMember
        FamilyDataSource ds = new IdentityDaoImpl(context);
        FamilyMemberRecord member = member(ds.findMaxMemberKey() + 1, "Ming");
        assertFalse(ds.hasConflictingMember("2", "A123456789", "20010309", -1));
        ds.saveIdentity(member);

        // M11_I02_My_Family_List, AppUtils.loadFamilyMap / loadFamilyInfo
        ds = new IdentityDaoImpl(context);
        List<FamilyMemberRecord> members = ds.getFamilies();
        FamilyMemberRecord found = ds.getFamily("2", "A123456789", "20010309");
        assertEquals("Ming", found.getBirthday2());
        assertEquals("Y", found.getAuthCode());
        assertTrue(ds.hasConflictingMember("2", "A123456789", "20010309", -1));
        assertFalse(ds.hasConflictingMember("2", "A123456789", "20010309", found.getRowId()));

        new IdentityDaoImpl(context).upsertIdentity(member(found.getRowId(), "Da Ming"));
        assertEquals("Da Ming", ds.getFamilyList().get(0).getBirthday2());
        assertEquals(1, ds.findMaxMemberKey());

        ds.deleteFamily("2", "A123456789", "20010309");
        assertTrue(members.isEmpty());
        ds.close();
    }

    private static PatientVisit visit(String regKey, String regNumber) {
        PatientVisit visit = new PatientVisit();
        visit.setMemberNo("H1");
        visit.setPatientName("D01");
        visit.setVisitDate(regNumber);
        visit.setRemarkValue(regKey);
        return visit;
    }

    @Test
    public void finishedRegistrationIsSavedListedAndDeleted() {
        // M03_I18_Reg_Finished.autoSaveRegistration
        RegistrationRepository store = new RegistrationStore(context);
        assertNull(store.findByRegKey("H1D01202405011012"));
        store.saveRegistration(visit("H1D01202405011012", "12"));
        store.close();

        store = new RegistrationStore(context);
        try {
            store.saveRegistration(visit("H1D01202405011012", "99"));
            fail("a second row with the same key");
        } catch (RuntimeException e) {
            store.cancelTransaction();
        }
        store.detach(visit("H1D01202405011012", "13"));

        // RegRecFragment.loadRecords / deleteRecord
        List<PatientVisit> records = store.findAll();
        assertEquals(1, records.size());
        assertEquals("13", records.get(0).getVisitDate());
        store.deleteByRegKey("H1D01202405011012");
        assertTrue(new RegistrationStore(context).findAll().isEmpty());
    }

    @Test
    public void registrationAlarmIsSavedUpdatedAndDeleted() {
        // M03_I18_Reg_Finished.saveLocalRecord, RegRecFragment.removeLocal
        RegistrationDao dao = new RegistrationDaoImpl(context);
        assertNull(dao.findByRegCode("H1", "H1D01R1202405011012"));
        AppointmentDetail alert = new AppointmentDetail();
        alert.assignApptNo(dao.findMaxAlertId() + 1);
        alert.assignTitle("H1");
        alert.assignSubtitle("H1D01R1202405011012");
        alert.assignDoctorName("202405010830");
        dao.save(alert);

        AppointmentDetail stored = dao.findByRegCode("H1", "H1D01R1202405011012");
        stored.assignDoctorName("202405010900");
        dao.upsertRecord(stored);
        assertEquals("202405010900", dao.findAll().get(0).getDoctorNameValue());
        dao.deleteByAlertId(String.valueOf(stored.getApptNoValue()));
        assertTrue(new RegistrationDaoImpl(context).findAll().isEmpty());
    }

    @Test
    public void referralReminderIsFoundByItsReferralKey() {
        // M13_I04_Referral_Reminds.doSaveAlert / getReminder / getAlertId / deleteAlertFromDataBase
        LocalRecordDao store = new AlertStore(context);
        String key = "H1H220240501R1A123456789";
        assertNull(store.findByKeys("H1", key));
        MemberNotice notice = new MemberNotice();
        notice.setNoticeIdByValue(store.countRecords() + 1);
        notice.setTitle("H1");
        notice.setContent(key);
        notice.setSendDate("202405010830");
        store.saveRecord(notice);

        MemberNotice found = store.findByKeys("H1", key);
        found.setSendDate("202405020830");
        store.upsertRecord(found);
        assertEquals("202405020830", store.findByKeys("H1", key).getSendDate());
        new AlertStore(context).deleteByAlertId(String.valueOf(found.getNoticeId()));
        assertNull(store.findByKeys("H1", key));
    }

    @Test
    public void healthCheckReminderIsSavedFoundAndDeleted() {
        // M14_I02_Healthy_Remind.createReminder / findRecordId / deleteRecord
        HealthyNotificationDaoImpl dao = new HealthyNotificationDaoImpl(context);
        assertNull(dao.findByHealthyCode("H1", "R3"));
        ClinicInfo clinic = new ClinicInfo();
        clinic.assignSortNo(dao.findMaxAlertId() + 1);
        clinic.assignName("H1");
        clinic.assignDeptCode("R3");
        clinic.assignDrName("202405010830");
        dao.save(clinic);

        assertEquals("202405010830", dao.findByHealthyCode("H1", "R3").getDrNameValue());
        dao.deleteByAlertId(String.valueOf(dao.findByHealthyCode("H1", "R3").getSortNoValue()));
        assertNull(new HealthyNotificationDaoImpl(context).findByHealthyCode("H1", "R3"));
    }

    private static PushMessage message(String id, String deletedTime) {
        PushMessage message = new PushMessage();
        message.pushId = id;
        message.pushData = new CReceivePushData();
        message.url = "20240501083000";
        message.msgId = deletedTime;
        return message;
    }

    @Test
    public void globalNotificationsAreListedAndCountedUnread() {
        // ThreeBannerMenu (sync, badge), M19_I01_Global_Notification_History
        GlobalNotificationManager manager = new GlobalNotificationManager(context);
        MessageGroup group = new MessageGroup();
        group.groupName = "20240501083000";
        group.messages = new PushMessage[]{message("1", "null"), message("2", "null"), message("3", "20240501090000")};
        manager.saveNotifications(group);
        manager.saveNotifications(group);

        assertEquals(2, manager.getNotifications()[0].getSeq());
        assertEquals(2, manager.getUnreadCount());
        manager.markAsRead(2);
        assertEquals(1, manager.getUnreadCount());
    }

    private static PushMessage2 item(String id, String createdTime) {
        PushMessage2 item = new PushMessage2();
        item.id = id;
        item.pushData = new CReceivePushData();
        item.target = createdTime;
        return item;
    }

    @Test
    public void personalNotificationsAreCountedPrunedAndWiped() throws Exception {
        // ThreeBannerMenu, M19_I11_Personal_Notification_History, ActivityMemberAuthority
        PersonalNotificationManager manager = new PersonalNotificationManager(context);
        ItemGroup group = new ItemGroup();
        group.groupName = "20240501083000";
        group.items = new PushMessage2[]{item("1", "20240420083000"), item("2", "20240430083000")};
        manager.saveNotifications(group);
        assertEquals(2, manager.getNotifications()[0].getSeqNo());
        manager.markAsRead(2);
        assertEquals(1, manager.getUnreadCount());

        // 14 days after the first item only the second is kept.
        group.groupName = "20240505083000";
        group.items = null;
        manager.saveNotifications(group);
        assertEquals(1, manager.getNotifications().length);
        assertTrue(manager.verify());
        assertEquals(0, manager.getNotifications().length);
    }

    private static f0 config(String name, long version) {
        return new f0.a_2().a(name).a(version).a(new byte[64]).a();
    }

    @Test
    public void legacyFileIsCopiedToTheNewFile() {
        d0 legacy = d0.b(config("_realm.realm", 7));
        legacy.a();
        legacy.a(member(1, "Ming"));
        legacy.d();
        legacy.close();

        assertEquals("Ming", new IdentityDaoImpl(context).findAllIdentities().get(0).getBirthday2());
        assertFalse(new File(context.getFilesDir(), "_realm.realm").exists());
        assertTrue(new File(context.getFilesDir(), "_new_realm.realm").exists());
    }

    @Test
    public void versionOneFileIsMigratedToSeven() {
        d0 old = d0.b(config("_new_realm.realm", 1));
        old.a();
        old.a(member(1, "Ming"));
        old.d();
        old.close();

        RealmManager.realmConfig = null;
        RealmManager.getInstance(context).initRealmSchema();
        d0 realm = RealmManager.getInstance(context).openRealm();
        assertNotNull(realm.h().b("CRefRecord_Realm"));
        assertNotNull(realm.h().b("CPersonalNotification_Realm"));
        assertEquals(1, new IdentityDaoImpl(context).findAllIdentities().size());
        realm.close();
    }
}
