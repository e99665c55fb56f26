/*
 * Drives the member menu screen under Robolectric through a whole session. Without a saved user,
 * the menu sends the visitor to M15_I00_Member_Reg. After MemberPreferences.saveUser and a process
 * restart, it stays open and shows the saved clinic code as memberId. Its logout button then leads
 * back to registration, and a freshly opened menu redirects there again. setUp installs the key
 * store provider before restarting AppProcess, and each phase opens a new menu so that it reads
 * the stored user anew.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.model.AppProcess;

import device.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MemberSessionTest {
    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
    }

    // A screen that finishes in onCreate goes no further, as on a device.
    private M15_I02_Member_Menu openMemberMenu() {
        Intent intent = new Intent().putExtra("hospital", "1").putExtra("hospitalName", "Hospital");
        ActivityController<M15_I02_Member_Menu> controller = Robolectric.buildActivity(M15_I02_Member_Menu.class, intent).create();
        // Whichever branch is taken, the caller gets the same activity instance, so it can check
        // both isFinishing and what was started.
        return controller.get().isFinishing() ? controller.get() : controller.start().resume().visible().get();
    }

    private static String nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns null when nothing was started, which is how the test tells that the menu let the
        // member in. getNextStartedActivity also removes the intent it returns, so each call sees
        // only starts made since the last one.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void memberLoggedInIsLetInUntilLogout() throws Exception {
        assertEquals(M15_I00_Member_Reg.class.getName(), nextScreen(openMemberMenu()));

        ReservationInfo login = new ReservationInfo();
        login.clinicCode = "P0001";
        login.doctorCode = "0912345678";
        new MemberPreferences(RuntimeEnvironment.getApplication()).saveUser(login);
        AppProcess.restart();
        M15_I02_Member_Menu menu = openMemberMenu();
        assertNull(nextScreen(menu));
        // The menu exposes the saved clinicCode, not doctorCode, as memberId.
        assertEquals("P0001", menu.memberId);
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.btn_m15i00_logout).performClick();
        assertEquals(M15_I00_Member_Reg.class.getName(), nextScreen(menu));
        assertEquals(M15_I00_Member_Reg.class.getName(), nextScreen(openMemberMenu()));
    }
}
