/*
 * Runs the app's health screens in Robolectric against a local hospital server started from DATA,
 * with a session for hospital 1001 opened before each test. Helpers build screens from intents,
 * wait for background work by idling the main looper, read and accept dialogs and drive the date
 * and time pickers. Each test passes every screen on to the next through the intent it started or
 * the result it set. The flows covered are symptom search to registration, adding, editing and
 * deleting a family member, scanning and refilling a prescription, and referral lookup with its
 * reminder alarm and date limits.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.norsatro.LiSin.util.model.AlertStore;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.IdentityDaoImpl;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The health screens' jobs as the app joins them, against the stand-in hospital server and the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {
    private HospitalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        app = RuntimeEnvironment.getApplication();
        server = StandInHost.start(new HospitalService(StandInHost.DATA));
        // The session uses the same hospital ID, 1001, that the tests put in their intents.
        StandInHost.openSession(app, "1001");
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    /** Runs the main looper until the screens' worker threads have handed their results on. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 1000 rounds of a 10 ms sleep and a looper idle, about ten seconds plus
        // idle time; the assert after the loop fails the test if the condition never holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are ready on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent extras(Class<?> screen, String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Keys and values alternate, so extras(X, "hospital", "1001") puts one extra; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    public static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the standard message view of the newest dialog, so a dialog must already have been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the dialog's OK button; the dialog hands the click on through the main looper. */
    public static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's listener run before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the date (and the time, when the picker asks for one) in the date-time picker stand-in. */
    public static void pick(Calendar at) {
        // The picker is shown through the looper, so the looper must be idled before the newest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ok(date);
        // After OK on the date, a time picker may be the newest dialog; if not, the newest is
        // still the date picker and this branch is skipped.
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            ok(time);
        }
    }

    static View row(ListView list, int position, int id) {
        // A fresh row view is built from the adapter with no view to recycle, so it holds the
        // adapter's current data rather than what the list last drew.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void symptomGroupLeadsToItsDepartmentsAndRegistration() throws Exception {
        M09_I00_Health_Menu menu = start(M09_I00_Health_Menu.class, extras(M09_I00_Health_Menu.class, "hospital", "1001", "hospitalName", "LiSin"));
        menu.findViewById(R.id.btn_m09i00_symptom).performClick();
        M09_I02_Symption_Query_Revision groups = start(M09_I02_Symption_Query_Revision.class,
                shadowOf(menu).getNextStartedActivityForResult().intent);
        ListView names = groups.findViewById(R.id.lst_m09i02_stmptiom_detail);
        await(() -> names.getAdapter() != null);
        // The list is only set once the worker's result reaches the main thread, hence the wait.
        assertEquals("症狀查詢僅供參考，緊急狀況請撥打119", ((TextView) groups.findViewById(R.id.bottom_message)).getText().toString());

        names.performItemClick(null, 0, 0);
        M09_I03_Symption_Query_Dept depts = start(M09_I03_Symption_Query_Dept.class, shadowOf(groups).getNextStartedActivity());
        ListView suggestions = depts.findViewById(R.id.lst_m09i03_stmptiom);
        await(() -> suggestions.getAdapter() != null);
        // the two symptoms sharing a character with 胸悶、胸痛或心悸, each once
        assertEquals(2, suggestions.getAdapter().getCount());
        ListView deptList = depts.findViewById(R.id.lst_m09i03_stmptiom_detail);
        await(() -> deptList.getAdapter() != null);
        // Two departments are suggested, and the first opens registration with its ID 0200 and its
        // name.
        assertEquals(2, deptList.getAdapter().getCount());
        deptList.performItemClick(null, 0, 0);
        Intent register = shadowOf(depts).getNextStartedActivity();
        assertEquals(M03_I21_Reg_Register.class.getName(), register.getComponent().getClassName());
        assertEquals("0200", register.getStringExtra("deptID"));
        assertEquals("心臟內科", register.getStringExtra("deptName"));
    }

    @Test
    public void familyMemberIsAddedEditedAndDeleted() throws Exception {
        M11_I02_My_Family_List list = start(M11_I02_My_Family_List.class,
                extras(M11_I02_My_Family_List.class, "hospital", "1001", "hospitalName", "LiSin", "fun", "edit"));
        ListView members = list.findViewById(R.id.lst_m10i10_familylist);
        // The new member is appended at index before, which the edit and delete steps use.
        int before = members.getAdapter().getCount();

        list.findViewById(R.id.right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The add screen gets a name, a lower-case ID and the birthday as slashed text; they are
        // stored as F123456789 and 20010309.
        M11_I03_Family_Add add = start(M11_I03_Family_Add.class, addIntent);
        ((EditText) add.findViewById(R.id.edt_m11i03_name)).setText("王小明");
        ((EditText) add.findViewById(R.id.edt_m11i03_id_num)).setText("f123456789");
        ((TextView) add.findViewById(R.id.btn_m11i03_Birthday)).setText("2001/03/09");
        // a photo taken with the camera shows in the photo view: scaled to 200 px, then halved for the 96 dp view
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.image_photo).performClick();
        // Idling shows the photo source dialog, whose first item leads to the camera screen.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        CameraActivity shot = start(CameraActivity.class, camera);
        // The camera screen's result is fed back to the add screen by hand, since no real activity
        // stack runs.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        Drawable photo = ((ImageView) add.findViewById(R.id.imageFamily)).getDrawable();
        assertEquals(100, ((BitmapDrawable) photo).getBitmap().getWidth());
        add.findViewById(R.id.right).performClick();
        assertTrue(add.isFinishing());
        // The list also gets the add screen's result by hand; it then grows by one and the saved
        // message shows.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(before + 1, members.getAdapter().getCount());
        assertEquals("家屬資料已儲存", dialogText());

        row(members, before, R.id.btn_family_edit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        M11_I03_Family_Add edit = start(M11_I03_Family_Add.class, editIntent);
        // The stored ID is shown in upper case with its first three and last three characters kept
        // and the middle four masked, so F123456789 shows as F12****789.
        assertEquals("F12****789", ((EditText) edit.findViewById(R.id.edt_m11i03_id_num)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_m11i03_name)).setText("王大明");
        edit.findViewById(R.id.right).performClick();
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The renamed record is found by the upper-case ID and the birthday 20010309, so the edit
        // kept both.
        assertEquals("王大明", new IdentityDaoImpl(app).findIdentity("2", "F123456789", "20010309").getName());
        assertEquals("王大明", ((TextView) row(members, before, R.id.txtName)).getText().toString());

        row(members, before, R.id.btn_family_delete).performClick();
        // Delete asks for confirmation; after OK both the row and the stored record are gone.
        ok(ShadowDialog.getLatestDialog());
        assertEquals(before, members.getAdapter().getCount());
        assertNull(new IdentityDaoImpl(app).findIdentity("2", "F123456789", "20010309"));
    }

    @Test
    public void scannedPrescriptionCodeIsRefilledAndTheResultShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        M12_I02_Prescription_Number refill = start(M12_I02_Prescription_Number.class,
                extras(M12_I02_Prescription_Number.class, "hospitalID", "1001", "hospitalName", "LiSin"));
        TextView prompt = refill.findViewById(R.id.m12_i00_PromptMessage);
        // the prompt and the alert come from two requests, in either order
        await(() -> prompt.getText().length() > 0 && "慢性處方箋需於有效期間內領藥".equals(dialogText()));

        ((EditText) refill.findViewById(R.id.edt_m12i02_id_num)).setText("A123456789");
        refill.findViewById(R.id.m12_i01_btnScanBarcode).performClick();
        Intent scan = shadowOf(refill).getNextStartedActivity();
        M12_I03_Prescription_Scanner scanner = start(M12_I03_Prescription_Scanner.class, scan);
        // a 640x480 grey preview frame holding the prescription's barcode
        BitMatrix code = new MultiFormatWriter().encode("C24040001", BarcodeFormat.CODE_128, 560, 120);
        // A 12-bit-per-pixel YUV frame is 640*480*3/2 = 460800 bytes; the loop writes only the
        // first 640*480, the luminance, and leaves the rest at 0.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 560x120 barcode sits at x 40 to 599 and y 180 to 299, centred in the frame;
                // bars are 0 and gaps 255.
                boolean black = x >= 40 && x < 600 && y >= 180 && y < 300 && code.get(x - 40, y - 180);
                frame[y * 640 + x] = (byte) (black ? 0 : 255);
            }
        }
        // The frame goes straight to the scanner's preview callback; a decoded code finishes the
        // scanner with that code as its result.
        scanner.previewCallback.onPreviewFrame(frame, Camera.open());
        assertTrue(scanner.isFinishing());
        shadowOf(refill).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("C24040001", ((EditText) refill.findViewById(R.id.edt_m12i02_barcode)).getText().toString());

        refill.findViewById(R.id.btn_m12i02_query).performClick();
        // Peeking leaves the intent in place for getNextStartedActivity below to take.
        await(() -> shadowOf(refill).peekNextStartedActivity() != null);
        M12_I04_Prescription_Finished finished = start(M12_I04_Prescription_Finished.class, shadowOf(refill).getNextStartedActivity());
        // The finished screen must report the second refill.
        assertTrue(((TextView) finished.findViewById(R.id.txt_m12i04_medTxt)).getText().toString().contains("第2次"));
        assertEquals("請輸入身分證字號及處方箋條碼", ((TextView) finished.findViewById(R.id.m12_i04_PromptMessage)).getText().toString());
    }

    /** M13_I01: the patient's ID and birthday queried; gives the referral list it opens. */
    private M13_I02_Referral_Inf referralList(String idNumber, int year, int month, int day) throws InterruptedException {
        // Opens the query screen for hospital 1001, enters the ID and picks the birthday before
        // querying.
        M13_I01_Referral_Query query = start(M13_I01_Referral_Query.class,
                extras(M13_I01_Referral_Query.class, "hospital", "1001", "hospitalName", "LiSin"));
        ((EditText) query.findViewById(R.id.edt_m13i01_id_num)).setText(idNumber);
        query.findViewById(R.id.btn_m13i01_Birthday).performClick();
        Calendar birthday = Calendar.getInstance();
        // Calendar months are zero-based, so callers pass constants such as Calendar.JUNE; the
        // time of day stays at the current time.
        birthday.set(year, month, day);
        pick(birthday);
        query.findViewById(R.id.btn_m13i01_query).performClick();
        // Waits until the query has opened the list screen for a result.
        await(() -> shadowOf(query).peekNextStartedActivityForResult() != null);
        return start(M13_I02_Referral_Inf.class, shadowOf(query).getNextStartedActivityForResult().intent);
    }

    @Test
    public void referralListSaysSoWhenThePatientHasNone() throws Exception {
        referralList("B223456789", 1975, Calendar.JUNE, 30);
        // An ID and birthday with no referrals end on the no-data dialog instead of a list.
        await(() -> ShadowDialog.getLatestDialog() != null && "查無轉診資料".equals(dialogText()));
    }

    @Test
    public void referralIsListedItsReminderScheduledAndVisitCancelsIt() throws Exception {
        M13_I02_Referral_Inf referrals = referralList("A123456789", 1980, Calendar.JANUARY, 2);
        ListView list = referrals.findViewById(R.id.lst_m04i24_register);
        await(() -> list.getAdapter() != null);
        assertEquals("心臟超音波檢查", ((TextView) row(list, 0, R.id.txt_m13i02_refText)).getText().toString());
        row(list, 0, R.id.btn_m13i02_detail).performClick();
        M13_I03_Referral_Inf_tools detail = start(M13_I03_Referral_Inf_tools.class, shadowOf(referrals).getNextStartedActivity());

        detail.findViewById(R.id.btn_medical_reminder).performClick();
        M13_I04_Referral_Reminds reminder = start(M13_I04_Referral_Reminds.class, shadowOf(detail).getNextStartedActivity());
        reminder.findViewById(R.id.tb_m13i04_notifity).performClick();
        reminder.findViewById(R.id.btn_m13i04_date).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        pick(at);
        reminder.findViewById(R.id.btn_m13i04_ok).performClick();
        assertEquals(M13_I03_Referral_Inf_tools.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Dividing by 60000 compares whole minutes, so the seconds and milliseconds that at still
        // carries from now cannot make this fail.
        assertEquals(at.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
        // The alarm's pending intent is aimed at CHospitalReceiver.
        assertEquals(CHospitalReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The key joins hospital 1001, referring hospital H01, the date 2024/04/05, referral ID
        // R24040001 and the ID number; the stored entry holds the referral text in its read-date
        // field.
        String key = "1001H012024/04/05R24040001A123456789";
        assertEquals("心臟超音波檢查", new AlertStore(app).findByKeys("1001", key).getReadDate());

        detail.findViewById(R.id.btn_have_medical).performClick();
        // Marking the visit shows the update dialog, cancels the alarm and deletes the stored
        // reminder.
        await(() -> ShadowDialog.getLatestDialog() != null && "就醫狀況已更新".equals(dialogText()));
        assertNull(alarms.getNextScheduledAlarm());
        assertNull(new AlertStore(app).findByKeys("1001", key));
    }

    @Test
    public void referralReminderMustFallBetweenNowAndTheReferralsLastDay() {
        Calendar last = Calendar.getInstance();
        // The referral's last valid day is three days from now, passed as yyyy/MM/dd in
        // refEndDate.
        last.add(Calendar.DAY_OF_MONTH, 3);
        M13_I04_Referral_Reminds reminder = start(M13_I04_Referral_Reminds.class, extras(M13_I04_Referral_Reminds.class,
                "hospitalID", "1001", "idNumber", "A123456789", "refHospitalID", "H01", "refDate", "2024/04/05", "refId", "R1",
                "refText", "x", "refEndDate", new SimpleDateFormat("yyyy/MM/dd").format(last.getTime())));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        reminder.findViewById(R.id.tb_m13i04_notifity).performClick();
        reminder.findViewById(R.id.btn_m13i04_date).performClick();
        pick(yesterday);
        reminder.findViewById(R.id.btn_m13i04_ok).performClick();
        // Yesterday is refused while the reminder is on.
        assertEquals("提醒日期不可小於今天!!", dialogText());
        // with the reminder turned off, a past date is no reason to refuse
        reminder.findViewById(R.id.tb_m13i04_notifity).performClick();
        reminder.findViewById(R.id.btn_m13i04_ok).performClick();
        // getNextStartedActivity removes the intent it returns, so the final null check sees only
        // what the last OK started.
        assertEquals(M13_I03_Referral_Inf_tools.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        // The reminder is switched back on before the upper bound is tested.
        reminder.findViewById(R.id.tb_m13i04_notifity).performClick();

        reminder.findViewById(R.id.btn_m13i04_date).performClick();
        // One day past the last valid day, four days from now, is refused, and the screen starts
        // nothing.
        last.add(Calendar.DAY_OF_MONTH, 1);
        pick(last);
        reminder.findViewById(R.id.btn_m13i04_ok).performClick();
        assertEquals("提醒日期不可大於有效日期!!", dialogText());
        assertNull(shadowOf(reminder).getNextStartedActivity());
    }
}
