/*
 * Exercises the local database through the app's managers. PersonalNotificationManager prunes and
 * wipes stored pushes, IdentityDaoImpl reads identities after a legacy file is moved to the new
 * file name, and RealmManager brings an old schema up. Fixture files are prepared by name and
 * schema version before the app code opens them, so each test starts the app on a known file.
 */
package com.norsatro.LiSin.util.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.notification.PersonalNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.realm.d0;
import io.realm.f0;

// The local database's own rules: pruning, wiping, the legacy file and the migration.
@RunWith(RobolectricTestRunner.class)
public class RealmStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the key and name vary; the ID fields are fixed.
     */
    private static FamilyMemberRecord member(int key, String name) {
        FamilyMemberRecord member = new FamilyMemberRecord();
        member.setRowIdByValue(key);
        member.setName(name);
        member.setIdNumber("A123456789");
        member.setBirthday("20010309");
        member.setIdType("2");
        member.setAuthCode("Y");
        return member;
    }

    /**
     * The created time goes into target; pushData gets an empty object rather than staying null.
     */
    private static PushMessage2 item(String id, String createdTime) {
        PushMessage2 item = new PushMessage2();
        item.id = id;
        item.pushData = new CReceivePushData();
        item.target = createdTime;
        return item;
    }

    @Test
    public void personalNotificationsArePrunedAndWiped() throws Exception {
        // PersonalNotificationManager.saveNotifications, ActivityMemberAuthority.validateBinding
        PersonalNotificationManager manager = new PersonalNotificationManager(context);
        ItemGroup group = new ItemGroup();
        group.groupName = "20240501083000";
        group.items = new PushMessage2[]{item("1", "20240420083000"), item("2", "20240430083000")};
        manager.saveNotifications(group);
        // Both items are kept when first saved.
        assertEquals(2, manager.getNotifications().length);

        // 14 days after the first item only the second is kept.
        group.groupName = "20240505083000";
        // A group with no items still prunes the stored ones. The first item is fifteen days older
        // than the new group time and goes; the second is five days older and stays.
        group.items = null;
        manager.saveNotifications(group);
        assertEquals(1, manager.getNotifications().length);
        // verify returns true and leaves no notifications stored.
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

        // The first read through IdentityDaoImpl is the only app call after the legacy file is
        // prepared; it returns the member written there.
        assertEquals("Ming", new IdentityDaoImpl(context).findAllIdentities().get(0).getName());
        // After that read only the new file name exists.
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

        // Clears the cached config so getInstance builds one against the version-1 file instead of
        // reusing one from an earlier test.
        RealmManager.realmConfig = null;
        RealmManager.getInstance(context).initRealmSchema();
        d0 realm = RealmManager.getInstance(context).openRealm();
        // Both classes exist after opening, and the member written at version 1 survives the
        // migration.
        assertNotNull(realm.h().b("CRefRecord_Realm"));
        assertNotNull(realm.h().b("CPersonalNotification_Realm"));
        assertEquals(1, new IdentityDaoImpl(context).findAllIdentities().size());
        realm.close();
    }
}
