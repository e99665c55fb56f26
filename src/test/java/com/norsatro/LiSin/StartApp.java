package com.norsatro.LiSin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program (the host's part): launches the manifest's launcher activity, lets the splash
 * finish, follows the screens it starts and prints the screen reached and its visible texts.
 * Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        HospitalServer server = StandInHost.start(new HospitalService(StandInHost.DATA));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, launcher);
        // A first start shows the first-run guide; a second start goes straight to the menu.
        for (String start : new String[] {"First start", "Second start"}) {
            System.out.println(start + ":");
            Activity screen = follow(app, new Intent(intent));
            System.out.println("Screen reached: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
            printTexts(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
    }

    /** Starts the intent and each screen it leads to; gives the last one. */
    private static Activity follow(Application app, Intent intent) throws Exception {
        Activity screen = null;
        // About 30 s of app time, in steps that also give the app's worker threads real time.
        for (int step = 0; step < 60; step++) {
            if (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("Asks the system to open: " + intent);
                } else {
                    screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The first-run guide waits for the user: its texts are printed, then its finish pressed.
            if (screen instanceof M00_I01_FirstTimeRun && !screen.isFinishing()) {
                System.out.println("First-run guide:");
                printTexts(screen.getWindow().getDecorView());
                screen.findViewById(R.id.btn_m00i01_finish).performClick();
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
