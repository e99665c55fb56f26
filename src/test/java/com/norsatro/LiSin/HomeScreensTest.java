/*
 * Drives the app's start, menu, settings, pop-up, viewer and hospital-information screens under
 * Robolectric, with a HospitalService over StandInHost.DATA answering their network calls. Most
 * tests start LisinActivity through splashLeadsTo and read which screen it launched from the
 * application's queue of started activities. They then build that screen from the same intent, so
 * its extras carry over. The screens fetch on worker threads, so results are read only after
 * waitUntil has let real time pass and run the main looper. setUp gives every test a new server
 * and the shared EncryptedPrefs instance, and tearDown stops whatever server the field holds at
 * the end.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norsatro.LiSin.cache.BannerImageCache;
import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.notification.GlobalNotificationManager;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationStore;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start and home screens as the app joins them, against the stand-in hospital server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Its shadow queues every activity the screens start, and getNextStartedActivity removes one
     * intent per call, so the tests read starts in the order they happened.
     */
    private Application app;
    /**
     * Reassigned by badgeShowsNineForTenOrMoreUnread when it serves other data, so tearDown stops
     * the server that is actually running.
     */
    private HospitalServer server;
    /**
     * Used to seed regAutoSave before the splash runs and to check what the guide and settings
     * screens saved.
     */
    private EncryptedPrefs prefs;

    /**
     * The key store provider is installed and AppProcess restarted before the application and
     * EncryptedPrefs are fetched. The server comes last, on a new HospitalService read from the
     * data file, so server state one test changes does not reach the next.
     */
    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        app = RuntimeEnvironment.getApplication();
        prefs = EncryptedPrefs.getInstance(app);
        server = StandInHost.start(new HospitalService(StandInHost.DATA));
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    /** Runs the main looper, giving the screens' worker threads real time, until done. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms of real time and then runs 100 ms of main-looper time, so 300
        // rounds allow about 6 seconds of real time and 30 seconds of looper time before the test
        // fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor moves the paused looper's clock forward and runs everything due in that
            // span, including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop, so a condition that never held fails here instead of
        // the test going on against unloaded views.
        assertTrue(done.getAsBoolean());
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and becoming
        // visible, so its views exist before the caller touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent splashLeadsTo(Class<?> screen) throws InterruptedException {
        // The splash gets no intent and is expected to finish itself, on its own timing, once it
        // has picked the next screen.
        LisinActivity splash = start(LisinActivity.class, null);
        waitUntil(splash::isFinishing);
        // A splash that started nothing leaves next null, and the check below then fails with a
        // NullPointerException rather than an assertion message.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The menu as a start after the first run opens it. */
    private ThreeBannerMenu menu() throws InterruptedException {
        // Storing regAutoSave before the splash runs lets it go to the menu: in the first test the
        // splash reaches M00_I01_FirstTimeRun when nothing is stored, and reaches the menu once
        // the guide has stored "Y".
        prefs.putEncrypted("regAutoSave", "N");
        return start(ThreeBannerMenu.class, splashLeadsTo(ThreeBannerMenu.class));
    }

    /**
     * The guide asks for permissions twice: first under request code 12, then, once that is
     * answered, for ACCESS_FINE_LOCATION. Finishing with auto-save on must open the menu, store
     * "Y" and a serverTokenId, and make a second splash go straight to the menu.
     */
    @Test
    public void firstStartGoesThroughTheGuideAndStoresAutoSaveThenStartsStraightAtTheMenu() throws Exception {
        M00_I01_FirstTimeRun guide = start(M00_I01_FirstTimeRun.class, splashLeadsTo(M00_I01_FirstTimeRun.class));
        assertEquals(12, shadowOf(guide).getLastRequestedPermission().requestCode);
        // Empty permission and result arrays are enough for the guide to move on to its location
        // request.
        guide.onRequestPermissionsResult(12, new String[0], new int[0]);
        assertEquals(Arrays.asList("android.permission.ACCESS_FINE_LOCATION"),
                Arrays.asList(shadowOf(guide).getLastRequestedPermission().requestedPermissions));
        // Drops whatever the guide started so far, so the check below reads only what the finish
        // button starts.
        shadowOf(app).clearNextStartedActivities();

        ((ToggleButton) guide.findViewById(R.id.btn_m00i01_autosave)).setChecked(true);
        guide.findViewById(R.id.btn_m00i01_finish).performClick();
        assertEquals(ThreeBannerMenu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Y", prefs.getDecrypted("regAutoSave"));
        assertTrue(prefs.contains("serverTokenId"));

        // A second splash in the same test sees the stored prefs and skips the guide.
        splashLeadsTo(ThreeBannerMenu.class);
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        ThreeBannerMenu menu = menu();
        // Each button, the screen or system action it opens, and the key the screen reads the hospital under.
        Object[][] buttons = {
                {R.id.btn_reg, M03_I21_Reg_Register.class, "hospitalID"}, {R.id.btn_query, M04_i07_Reg_Query.class, "hospital"},
                {R.id.btn_process, M06_I13_CallAllQryList.class, "hospitalID"},
                {R.id.btn_refilling, M12_I02_Prescription_Number.class, "hospitalID"},
                {R.id.btn_patientguide, M15_I00_Member_Reg.class, "hospital"}, {R.id.btn_tocc, M15_I00_Member_Reg.class, "hospital"},
                {R.id.rb_member_child, M15_I00_Member_Reg.class, "hospital"},
                {R.id.btn_electronic_consent_link, M21_I01_Ebook_Menu.class, "hospital"},
                {R.id.rb_setting, M00_I02_MySetting.class, "hospital"},
                {R.id.rb_notice_child, M19_I01_Global_Notification_History.class, "hospital"}, {R.id.rb_hospinfo, Intent.ACTION_VIEW, null},
                {R.id.btn_healthMemberWebAppLink, Intent.ACTION_VIEW, null}, {R.id.btn_feedback, Intent.ACTION_VIEW, null},
                {R.id.btn_call_up, Intent.ACTION_DIAL, null}};
        // Clicks run synchronously, so each button's intent is already queued when read. Class
        // rows check the target screen and that it gets hospital 1001 under that screen's key;
        // string rows check only the action, ACTION_VIEW for links and ACTION_DIAL for the call
        // button.
        for (Object[] button : buttons) {
            menu.findViewById((Integer) button[0]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (button[1] instanceof Class) {
                assertEquals(((Class<?>) button[1]).getName(), opened.getComponent().getClassName());
                assertEquals("1001", opened.getStringExtra((String) button[2]));
            } else {
                assertEquals(button[1], opened.getAction());
            }
        }
        // Every earlier start was taken off the queue, so a null here shows that rb_icon starts
        // nothing.
        menu.findViewById(R.id.rb_icon).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The cache is seeded with an entry "9" before the menu loads; once the server's two banners
     * arrive the directory must hold exactly files 1 and 2, so the seeded entry is gone. The
     * second half checks that a read notice stays read on the next start.
     */
    @Test
    public void bannersAndUnreadCountsComeFromTheServer() throws Exception {
        BannerImageCache cache = new BannerImageCache(app, "BannerImg");
        cache.addImage("9", "AAAA");
        ThreeBannerMenu menu = menu();
        // view_pager is a container; the ViewPager is its first child.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) menu.findViewById(R.id.view_pager)).getChildAt(0);
        // The adapter is set only when a worker's answer arrives, so the wait covers both that and
        // the page count.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(new File(app.getFilesDir(), "BannerImg/1"), new File(app.getFilesDir(), "BannerImg/2")),
                cache.listFiles());
        TextView notices = menu.findViewById(R.id.bc_notice);
        waitUntil(notices::isShown);
        // The seeded notices are all unread, so the badge shows 2.
        assertEquals("2", notices.getText().toString());

        // a notice read stays read: the next start asks only for what is new since the last fetch
        GlobalNotificationManager notifications = new GlobalNotificationManager(app);
        // Marked read through a separate GlobalNotificationManager, which the next menu's count
        // has to honour.
        notifications.markAsRead(notifications.getNotifications()[0].getSeq());
        // A marker value, so the wait below can tell when the new menu's fetch has stored its own
        // update time in its place.
        notifications.setUpdateTime("29990101000000");
        TextView noticesAgain = menu().findViewById(R.id.bc_notice);
        waitUntil(() -> !notifications.getUpdateTime("").equals("29990101000000"));
        // Two notices less the one marked read gives 1.
        assertEquals("1", noticesAgain.getText().toString());
    }

    /**
     * Keeps the ActivityController, unlike menu(), so the same menu can be paused and resumed
     * after a notice is read on another screen and its badge can drop from 2 to 1 without a new
     * start.
     */
    @Test
    public void noticeOpenedFromTheMessageCentreIsReadAndTheBadgeDrops() throws Exception {
        prefs.putEncrypted("regAutoSave", "N");
        ActivityController<ThreeBannerMenu> controller = Robolectric.buildActivity(ThreeBannerMenu.class, splashLeadsTo(ThreeBannerMenu.class)).setup();
        TextView badge = controller.get().findViewById(R.id.bc_notice);
        waitUntil(() -> badge.isShown() && badge.getText().toString().equals("2"));

        controller.get().findViewById(R.id.rb_notice_child).performClick();
        M19_I01_Global_Notification_History list = start(M19_I01_Global_Notification_History.class, shadowOf(app).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lst_m19i01_notification_history_list);
        waitUntil(() -> rows.getAdapter() != null);
        // getView builds row 0 from the list's adapter; clicking its row_m19i01 child opens the
        // detail screen for that notice.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.row_m19i01).performClick();
        M19_I02_Global_Notification_Detail detail = start(M19_I02_Global_Notification_Detail.class, shadowOf(app).getNextStartedActivity());
        assertEquals("流感疫苗開打", ((TextView) detail.findViewById(R.id.txt_m19i02_title)).getText().toString());

        // Pausing and resuming stands for coming back to the menu; the badge is expected to be
        // recounted on resume.
        controller.pause().resume();
        waitUntil(() -> badge.getText().toString().equals("1"));
    }

    /**
     * Rewrites the seed data with eight more copies of the first notice, ids 3 to 10, so with the
     * two seeded notices ten are unread, and the badge is expected to stop at "9".
     */
    @Test
    public void badgeShowsNineForTenOrMoreUnread() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInHost.DATA)), StandardCharsets.UTF_8));
        JSONArray notices = data.getJSONArray("notifications");
        // Each copy is parsed from the first notice's text, so putting the new id changes only the
        // copy.
        for (int id = 3; id <= 10; id++) notices.put(new JSONObject(notices.getJSONObject(0).toString()).put("id", String.valueOf(id)));
        // The seed file stays unchanged; the rewritten data goes to a temporary file.
        Path file = Files.createTempFile("hospital", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The server from setUp is stopped and the field reassigned, so tearDown stops the new
        // one.
        StandInHost.stop(server);
        server = StandInHost.start(new HospitalService(file.toString()));

        TextView badge = menu().findViewById(R.id.bc_notice);
        waitUntil(badge::isShown);
        assertEquals("9", badge.getText().toString());
    }

    /**
     * The first half checks that the settings screen saves its toggles on back and sends the push
     * flag to the server; the second half seeds a registration, an appointment alert and its
     * alarm, and expects delete-all to clear all three.
     */
    @Test
    public void settingsAreStoredAndTheFlagSentAndDeleteAllClearsRegistrationsAndAlarms() throws Exception {
        // menu() runs the splash after storing regAutoSave "N", so the later "Y" is a change the
        // settings screen made.
        menu();
        // Used outside the screens to read back what the server holds for this device's token.
        CCallWebServices client = new CCallWebServices();
        String device = FirebaseInstanceId.getInstance().getToken();
        Intent intent = new Intent().putExtra("hospital", "1001").putExtra("hospitalName", "醫院");
        M00_I02_MySetting settings = start(M00_I02_MySetting.class, intent);
        ToggleButton push = settings.findViewById(R.id.btn_m00i02_pushflagsave);
        // Push starts on, so turning it off below is the change to be saved.
        assertTrue(push.isChecked());
        ((ToggleButton) settings.findViewById(R.id.btn_m00i02_autosave)).setChecked(true);
        push.setChecked(false);
        ViewGroup familyEdit = settings.findViewById(R.id.ll_family_edit);
        assertEquals("家屬資料維護", ((TextView) familyEdit.getChildAt(0)).getText().toString());
        familyEdit.performClick();
        assertEquals(M11_I02_My_Family_List.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Back is when the settings are expected to be written and the flag uploaded.
        settings.onBackPressed();
        assertEquals("Y", prefs.getDecrypted("regAutoSave"));
        assertEquals("N", prefs.getDecrypted("FourPushSave"));
        // queryPhoneToken is called again in every round; its reply's name is expected to become
        // "N" once the upload reaches the server.
        waitUntil(() -> "N".equals(client.queryPhoneToken("1001", device, "1.0", "", app).name));

        PatientVisit visit = new PatientVisit();
        visit.setRemarkValue("H1D01202405011012");
        new RegistrationStore(app).saveRegistration(visit);
        AppointmentDetail alert = new AppointmentDetail();
        alert.assignApptNo(5);
        new RegistrationDaoImpl(app).save(alert);
        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // Request code 5 matches the appointment number given to the saved alert, and the alarm
        // targets CHospitalReceiver with the BC_ACTION action.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(app, 5,
                new Intent(app, CHospitalReceiver.class).setAction("com.norsatro.LiSin.action.BC_ACTION"), PendingIntent.FLAG_IMMUTABLE));

        // A second settings screen must show the stored auto-save value as on.
        settings = start(M00_I02_MySetting.class, intent);
        assertTrue(((ToggleButton) settings.findViewById(R.id.btn_m00i02_autosave)).isChecked());
        settings.findViewById(R.id.btn_m00i02_delete_all).performClick();
        // Delete-all asks for confirmation first; the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted to the main thread before the stores and alarms are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new RegistrationStore(app).findAll().isEmpty());
        assertTrue(new RegistrationDaoImpl(app).findAll().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * The first pop-up shows the pushed content and finishes on OK. After it is destroyed, a
     * second pop-up with the same content hands over to LisinActivity instead, so the difference
     * lies in the state the first one left behind.
     */
    @Test
    public void popUpShowsThePushedMessageOrElseGoesBackToTheApp() {
        PrefsStore.getInstance(app).addCount("NotifyCount", 1);
        ActivityController<ShowPopUp> popUp = Robolectric.buildActivity(ShowPopUp.class, new Intent().putExtra("content", "明日停診")).setup();
        assertEquals("明日停診", ((TextView) popUp.get().findViewById(R.id.popup_content)).getText().toString());
        popUp.get().findViewById(R.id.popOkB).performClick();
        assertTrue(popUp.get().isFinishing());
        // destroy runs the first pop-up's teardown before the second one starts.
        popUp.destroy();

        start(ShowPopUp.class, new Intent().putExtra("content", "明日停診"));
        assertEquals(LisinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The file server holds its reply until the tap call has returned. A fetch made on the calling
     * thread would block on the latch until its 5-second timeout and leave fetchedAfterTheTap
     * false.
     */
    @Test
    public void pagesPdfLinkIsFetchedOffTheUiThreadAndHandedToTheViewerApp() throws Exception {
        byte[] pdf = "%PDF-1.4 衛教".getBytes(StandardCharsets.UTF_8);
        CountDownLatch tapped = new CountDownLatch(1);
        // A one-element array so the handler lambda can hand its result to the test thread.
        boolean[] fetchedAfterTheTap = new boolean[1];
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            try {
                // await gives true when the latch is released within 5 seconds and false on
                // timeout.
                fetchedAfterTheTap[0] = tapped.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // pdf.length is sent as the body length before the body is written.
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        files.start();
        try {
            ActivityController<CImageViewer> viewer = Robolectric.buildActivity(CImageViewer.class, new Intent()
                    .putExtra("title", "衛教").putExtra("isURL", "Y").putExtra("URL", "http://localhost/")).setup();
            // The loading box the viewer shows while its page loads, checked again once the viewer
            // is destroyed.
            Dialog loading = ShadowDialog.getLatestDialog();
            WebView page = viewer.get().findViewById(R.id.mybrowser);
            // The real port is read back because the server was bound to port 0.
            String link = "http://localhost:" + files.getAddress().getPort() + "/guide.pdf";
            // True means the viewer handles the PDF link itself instead of loading it in the page.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
            // Released only after the call has returned, so the file server answers no earlier.
            tapped.countDown();

            Intent[] open = new Intent[1];
            // getNextStartedActivity removes what it returns, so the first intent found is kept in
            // open[0] and not asked for again.
            waitUntil(() -> open[0] != null || (open[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertTrue(fetchedAfterTheTap[0]);
            assertEquals(Intent.ACTION_VIEW, open[0].getAction());
            assertEquals("content", open[0].getData().getScheme());
            assertTrue((open[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reading through the application's content resolver checks that the URI serves the
            // same bytes the server sent.
            try (InputStream saved = app.getContentResolver().openInputStream(open[0].getData())) {
                assertArrayEquals(pdf, saved.readAllBytes());
            }

            // Leaving before the page has loaded takes the progress box along.
            viewer.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // stop(0) stops the server without waiting for open exchanges.
            files.stop(0);
        }
    }

    /**
     * The screen is built directly with hospital 1001, type info and level 1; clicking its first
     * row must start another CStaticData that lists the next level.
     */
    @Test
    public void hospitalInformationListsItsFileAndOpensARowsLevel() throws Exception {
        // Nothing starts CStaticData: it is opened as its rows open their next level.
        CStaticData info = start(CStaticData.class, new Intent().putExtra("hospital", "1001").putExtra("type", "info").putExtra("iLevel", 1));
        ListView rows = info.findViewById(R.id.lstFloor);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("門診時間", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("display"));

        // A null view, position 0 and id 0 run the list's item-click listener as a tap on the
        // first row would.
        rows.performItemClick(null, 0, 0);
        // The intent that click started builds the next level's screen.
        rows = start(CStaticData.class, shadowOf(app).getNextStartedActivity()).findViewById(R.id.lstFloor);
        assertEquals("上午診 08:30-12:00", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("display"));
    }
}
