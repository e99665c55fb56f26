/*
 * Checks push handling under Robolectric in three ways. A data-only message given to
 * MyMessageReciveService must post a notification whose tap intent depends on the message's action
 * field. A token refresh through MyInstanceIdService must register with the hospital server and
 * store the returned id in EncryptedPrefs. A LisinActivity launch carrying push extras must route
 * through ThreeBannerMenu to the settings screen. The server tests start a HospitalServer and stop
 * it in finally, and they wait for asynchronous results by polling with sleeps.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.norsatro.LiSin.util.model.fcm.MyInstanceIdService;
import com.norsatro.LiSin.util.model.fcm.MyMessageReciveService;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: a received data message's notification, the device token, and a tapped push's routing. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        app = RuntimeEnvironment.getApplication();
    }

    /** Hands a data-only message to the messaging service as the push service would; gives its notification's tap intent. */
    private Intent push(String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments alternate key then value and must come in an even count, or data[i + 1] throws
        // ArrayIndexOutOfBoundsException; ten arguments give five extras.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyMessageReciveService.class, message).create().startCommand(0, 1);
        // Each call reads notification id 0, so every push in a test is looked up under that one
        // id. Callers must therefore send the title and body asserted here.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("標題", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("內容", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent is unwrapped to the Intent it would fire, which the
        // tests inspect instead of tapping it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageNotificationOpensTheScreenItsActionNames() {
        // With action OpenActivity, the tap targets ThreeBannerMenu, carrying activityCode through
        // and passing pushId on as msgId.
        Intent menu = push("action", "OpenActivity", "activityCode", "Setting", "title", "標題", "body", "內容", "pushId", "7");
        assertEquals(ThreeBannerMenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("Setting", menu.getStringExtra("activityCode"));
        assertEquals("7", menu.getStringExtra("msgId"));

        // With no action field, the tap opens ShowPopUp with the message body as its content
        // extra.
        Intent popUp = push("title", "標題", "body", "內容");
        assertEquals(ShowPopUp.class.getName(), popUp.getComponent().getClassName());
        assertEquals("內容", popUp.getStringExtra("content"));

        // OpenUrl gives an ACTION_VIEW intent on the URL extra rather than an app screen.
        Intent browser = push("action", "OpenUrl", "URL", "https://example.org/news", "title", "標題", "body", "內容");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        // The NotifyCount kept in PrefsStore is expected to be 2 after these three pushes.
        assertEquals(2, PrefsStore.getInstance(app).getInt("NotifyCount"));
    }

    @Test
    public void refreshedTokenReachesTheServerAndItsIdIsKept() throws Exception {
        HospitalServer server = StandInHost.start(new HospitalService(StandInHost.DATA));
        try {
            StandInHost.openSession(app, "1001");
            // The instance-id event makes the service send the current token for the session
            // opened just above.
            Robolectric.buildService(MyInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
            EncryptedPrefs prefs = EncryptedPrefs.getInstance(app);
            // Polls up to 300 times at 20 ms, about six seconds, for the stored id to appear; if
            // it never does, the comparison below fails.
            for (int i = 0; i < 300 && !prefs.contains("serverTokenId"); i++) Thread.sleep(20);
            // Repeats the same token query directly to learn the id the server assigns, so the
            // test relies on the server giving one stable id per token.
            String tokenId = new CCallWebServices().queryPhoneToken("1001", FirebaseInstanceId.getInstance().getToken(), "", "", app).code;
            assertEquals(tokenId, prefs.getDecrypted("serverTokenId"));
        } finally {
            StandInHost.stop(server);
        }
    }

    private Intent next(Class<?> screen) throws InterruptedException {
        // Runs up to 60 rounds, each a 50 ms sleep plus 500 ms of main-looper time. Each round
        // drains every started intent, skipping those with no component or another class, and
        // returns the first match.
        for (int step = 0; step < 60; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                    return started;
                }
            }
        }
        // Reached only after about 33 seconds of rounds without the wanted screen starting.
        throw new AssertionError(screen.getName() + " was not started");
    }

    @Test
    public void startSendsTheTokenAndATappedPushOpensItsScreenThroughTheMenu() throws Exception {
        HospitalServer server = StandInHost.start(new HospitalService(StandInHost.DATA));
        try {
            EncryptedPrefs.getInstance(app).putEncrypted("regAutoSave", "Y");
            Intent tapped = new Intent(app, LisinActivity.class).putExtra("action", "OpenActivity")
                    .putExtra("activityCode", "Setting").putExtra("title", "標題").putExtra("body", "內容");
            // The launch carries the same extras a tapped push would, with regAutoSave set to Y
            // beforehand; the menu must then be started with activityCode intact.
            Robolectric.buildActivity(LisinActivity.class, tapped).setup();
            Intent menu = next(ThreeBannerMenu.class);
            assertEquals("Setting", menu.getStringExtra("activityCode"));

            // The description the server returns for the app's own hospital id and token is what
            // the launch is expected to have kept as healthBankKey.
            String healthBankKey = new CCallWebServices().queryPhoneToken(app.getString(R.string.hospital_id),
                    FirebaseInstanceId.getInstance().getToken(), "", "", app).description;
            assertEquals(healthBankKey, EncryptedPrefs.getInstance(app).getDecrypted("healthBankKey"));

            // Setting up the menu with the forwarded intent must in turn start M00_I02_MySetting,
            // the screen the Setting code leads to.
            Robolectric.buildActivity(ThreeBannerMenu.class, menu).setup();
            next(M00_I02_MySetting.class);
        } finally {
            StandInHost.stop(server);
        }
    }
}
