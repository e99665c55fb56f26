/*
 * Drives the booking screens end to end under Robolectric, against a hospital server that
 * StandInHost starts for each test and points the app at. Each helper opens a screen, acts on its
 * views, then polls the main looper until the screen's worker threads have started the next
 * screen. It hands that intent to the next helper, so flows chain as enterId, then
 * bookFamilyMedicine, or olderFlowForm, then confirmOlder. Tests check the outcome by querying the
 * same server through CCallWebServices, and one follows the finished screen into the reminder
 * alarm, notification and detail screen.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.RegistrationStore;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The registration flows through their screens against the stand-in hospital server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {
    /**
     * Hospital ID given to every entry screen, to the session opened in setUp and to every
     * registration query, so all of them address the same server data.
     */
    private static final String H = "1001";
    private HospitalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Installed before anything in the test reads or writes EncryptedPrefs.
        AndroidKeyStoreProvider.install();
        // Drops singletons left by an earlier test so that this test builds its prefs and cipher
        // against its own application.
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
        // The server must be up before openSession, which reaches it through the lisin.server
        // property that start sets.
        server = StandInHost.start(new HospitalService(StandInHost.DATA));
        StandInHost.openSession(context, H);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing lisin.server leaves the next test's setUp starting from
        // no server.
        StandInHost.stop(server);
    }

    /** Runs the main looper until the screens' worker threads have answered and the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms sleep give roughly 10 seconds of real time for worker threads.
        // Idling first runs any result a worker posted back, so the condition sees it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Intent started(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out what it found, since a lambda captures
        // only effectively final locals. The intent must be kept on the first non-null read
        // because getNextStartedActivity consumes it.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // helper touches them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** M03_I21: the ID is looked up; the next screen is the department list or the first-visit form. */
    private Intent enterId(String idNumber) throws InterruptedException {
        Activity entry = open(M03_I21_Reg_Register.class, new Intent(context, M03_I21_Reg_Register.class)
                .putExtra("hospitalID", H).putExtra("hospitalName", "LiSin"));
        ((TextView) entry.findViewById(R.id.edt_m03i16_id_num)).setText(idNumber);
        // The click starts the ID lookup; the screen it leads to comes back through started.
        entry.findViewById(R.id.btn_m03i16_reg_ok).performClick();
        return started(entry);
    }

    /** The department list (M03_I06, M03_I23): picks family medicine; gives the schedule's intent. */
    private static Intent pickFamilyMedicine(Activity depts) throws InterruptedException {
        ExpandableListView list = depts.findViewById(R.id.lst_m03_i06_depr_list);
        // The list gets its adapter only once the department data has loaded.
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                // Each child item must be a Map; the loops go on after a match, so every child
                // with deptID "0100" is clicked.
                if ("0100".equals(((Map<?, ?>) groups.getChild(g, c)).get("deptID"))) {
                    // Expanding first gives the child a position in the flat list, which
                    // performItemClick needs.
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        return started(depts);
    }

    /** M03_I23 → M03_I24 → M03_I25 → confirm: family medicine, the first open session; gives M03_I26's intent. */
    private Intent bookFamilyMedicine(Intent deptList) throws InterruptedException {
        Intent schedule = pickFamilyMedicine(open(M03_I23_Reg_Dept_List.class, deptList));
        Intent session = bookOpenSession(open(M03_I24_Reg_Doctor_List.class, schedule));
        Activity confirm = open(M03_I25_Reg_Confirm.class, session);
        TextView number = confirm.findViewById(R.id.txt_reg_number);
        // The registration number is filled in only when the confirm screen's lookup has answered,
        // so it marks the screen as ready.
        await(() -> number.getText().length() > 0);
        // The date shown must begin with the OPDDate the schedule passed on.
        assertTrue(((TextView) confirm.findViewById(R.id.txt_date)).getText().toString().startsWith(session.getStringExtra("OPDDate")));
        confirm.findViewById(R.id.btn_reg_confirm).performClick();
        return started(confirm);
    }

    /** The schedule grid (M03_I13, M03_I24): clicks the sessions date by date until one opens the next screen. */
    private static Intent bookOpenSession(Activity schedule) throws InterruptedException {
        ListView grid = schedule.findViewById(R.id.lst_m03_i13_doctor_list);
        await(() -> grid.getAdapter() != null);
        // At most six dates are tried; after a date with no open session, the right arrow moves
        // the grid to the next one.
        for (int date = 0; date < 6; date++) {
            // Read again each round, because moving to another date may replace the adapter.
            ListAdapter rows = grid.getAdapter();
            for (int row = 0; row < rows.getCount(); row++) {
                // A null convertView makes the adapter build a fresh row with its own click
                // listeners, so the click works without the row being on screen.
                ViewGroup cells = (ViewGroup) rows.getView(row, null, grid);
                // Only children 1 to 3 of each row are clicked; child 0 is skipped.
                for (int column = 1; column <= 3; column++) {
                    cells.getChildAt(column).performClick();
                    // Read without waiting, so an open cell must start the next screen within its
                    // click handler.
                    Intent next = shadowOf(schedule).getNextStartedActivity();
                    if (next != null) return next;
                }
            }
            schedule.findViewById(R.id.navigation_right).performClick();
        }
        throw new AssertionError("no open session");
    }

    @Test
    public void newPatientFillsTheFirstVisitFormAndIsRegisteredUnderThatName() throws Exception {
        // For this ID the entry screen goes to the first-visit form M03_I22 rather than the
        // department list.
        Intent firstVisit = enterId("C123456789");
        M03_I22_Reg_First form = open(M03_I22_Reg_First.class, firstVisit);
        ((TextView) form.findViewById(R.id.edt_m03i17_name)).setText("王小明");
        ((TextView) form.findViewById(R.id.edt_m03i17_tel2)).setText("0933111222");
        form.findViewById(R.id.btn_m03i17_DateSelector).performClick();
        // Lets the date picker dialog appear so it can be fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 0 is the first month; the form turns the pick into
        // "19900101", as checked below.
        picker.updateDate(1990, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler, which writes the picked date into the form before
        // submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_m03i17_reg_ok).performClick();

        Intent deptList = started(form);
        // The form passes the birthday on as FirstSelectDate in compact yyyyMMdd form.
        assertEquals("19900101", deptList.getStringExtra("FirstSelectDate"));
        Intent finished = bookFamilyMedicine(deptList);

        // The first-visit query gives "Y", no patient number, the ID number, "2" and the birthday.
        // Exactly one match means the booking reached the server once.
        PersonalRegistration[] mine = new CCallWebServices().queryRegistration(H, "Y", "", "C123456789", "2", "19900101", context);
        assertEquals(1, mine.length);
        assertEquals("王小明", finished.getStringExtra("Name"));
    }

    @Test
    public void returningPatientBooksAndTheFinishedScreenSavesTheRecordWhoseReminderBecomesANotification() throws Exception {
        // Written before the flow; once the finished screen opens, exactly one saved record is
        // expected.
        EncryptedPrefs.getInstance(context).putEncrypted("regAutoSave", "Y");
        Intent deptList = enterId("A123456789");
        // For this ID the lookup goes straight to the department list, not the first-visit form.
        assertEquals(M03_I23_Reg_Dept_List.class.getName(), deptList.getComponent().getClassName());
        Intent finished = bookFamilyMedicine(deptList);
        // Found by patient number "0000123"; the name checked below comes from the server's data,
        // since this test types none.
        PersonalRegistration[] mine = new CCallWebServices().queryRegistration(H, "N", "0000123", "", "1", "19800102", context);
        assertEquals(1, mine.length);
        assertEquals(mine[0].regNumber, finished.getStringExtra("regNumber"));
        assertEquals("陳大文", finished.getStringExtra("Name"));

        Activity done = open(M03_I26_Reg_Finished.class, finished);
        // Merely opening the finished screen stores the record; no button has been pressed yet.
        assertEquals(1, new RegistrationStore(context).findAll().size());
        // Pressing OK schedules the alarm that reminder() reads.
        done.findViewById(R.id.btn_m03i18_ok).performClick();

        Intent reminder = reminder();
        assertEquals(CHospitalReceiver.class.getName(), reminder.getComponent().getClassName());
        // Calls the receiver directly with the alarm's saved intent, as the alarm would deliver
        // it.
        new CHospitalReceiver().onReceive(context, reminder);
        NotificationManager notices = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is the pid extra parsed as an int, so pid must be a decimal number
        // within int range.
        Notification shown = shadowOf(notices).getNotification(Integer.parseInt(reminder.getStringExtra("pid")));
        assertNotNull(notices.getNotificationChannel(shown.getChannelId()));

        // The reminder's id reopens the detail of the visit that it is for.
        Activity reopened = open(M04_I35_Personal_Reg_Query_Detail.class,
                new Intent(context, M04_I35_Personal_Reg_Query_Detail.class).putExtra("pid", reminder.getStringExtra("pid")));
        // Read without waiting: the detail screen starts the next screen during its own setup.
        Intent detail = shadowOf(reopened).getNextStartedActivity();
        assertEquals(finished.getStringExtra("regNumber"), detail.getStringExtra("regNumber"));
    }

    @Test
    public void prescriptionFormSendsTheTypedIdToTheConfirmation() {
        Activity form = open(M12_I00_Prescription_Regiter.class, new Intent(context, M12_I00_Prescription_Regiter.class));
        ((TextView) form.findViewById(R.id.edt_m03i16_id_num)).setText("a123456789 ");
        form.findViewById(R.id.btn_m03i16_reg_ok).performClick();
        // Read without waiting, so the click handler starts the confirmation synchronously.
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(M03_I15_Reg_Confirm.class.getName(), confirm.getComponent().getClassName());
        assertEquals("A123456789", confirm.getStringExtra("idNumber"));
    }

    /** M03_I06 → M03_I13 → M03_I16: family medicine, the first open session, the ID looked up; gives the next screen's intent. */
    private Intent olderFlowForm(String idNumber, int idTypePosition) throws InterruptedException {
        // This list takes the hospital under "hospital", whereas the entry screen uses
        // "hospitalID".
        Activity depts = open(M03_I06_Reg_Dept_List.class, new Intent(context, M03_I06_Reg_Dept_List.class)
                .putExtra("hospital", H).putExtra("hospitalName", "LiSin"));
        Activity form = open(M03_I16_Reg_Register.class, bookOpenSession(open(M03_I13_Reg_Doctor_List.class, pickFamilyMedicine(depts))));
        ((Spinner) form.findViewById(R.id.cmb_m03i16_idtype)).setSelection(idTypePosition);
        // The Spinner posts its selection callback, so idling delivers it before the number is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.edt_m03i16_id_num)).setText(idNumber);
        form.findViewById(R.id.btn_m03i16_reg_ok).performClick();
        return started(form);
    }

    /** M03_I15: confirms; gives M03_I18's intent. */
    private static Intent confirmOlder(Intent confirmation) throws InterruptedException {
        Activity confirm = open(M03_I15_Reg_Confirm.class, confirmation);
        confirm.findViewById(R.id.btn_reg_confirm).performClick();
        return started(confirm);
    }

    /** The intent of the next reminder alarm. */
    private Intent reminder() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void olderFlowBooksFromTheDepartmentListThroughTheRegistrationForm() throws Exception {
        Intent finished = confirmOlder(olderFlowForm("A123456789", 1));

        PersonalRegistration[] mine = new CCallWebServices().queryRegistration(H, "N", "0000123", "", "1", "19800102", context);
        assertEquals(finished.getStringExtra("regNumber"), mine[0].regNumber);
        // The server's opdDate with its slashes removed must be a prefix of the intent's OPDDate.
        assertTrue(finished.getStringExtra("OPDDate").startsWith(mine[0].opdDate.replace("/", "")));
        open(M03_I18_Reg_Finished.class, finished).findViewById(R.id.btn_m03i18_ok).performClick();
        assertEquals(CHospitalReceiver.class.getName(), reminder().getComponent().getClassName());
    }

    @Test
    public void olderFlowBooksByThePatientNumberChosenAsTheIdType() throws Exception {
        // Position 0 with "0000123"; the query below finds the same record by that patient number.
        Intent finished = confirmOlder(olderFlowForm("0000123", 0));

        PersonalRegistration[] mine = new CCallWebServices().queryRegistration(H, "N", "0000123", "", "1", "19800102", context);
        assertEquals(finished.getStringExtra("regNumber"), mine[0].regNumber);
    }

    @Test
    public void olderFlowFirstVisitGoesThroughItsOwnForm() throws Exception {
        Activity first = open(M03_I17_Reg_First.class, olderFlowForm("C123456789", 1));
        ((TextView) first.findViewById(R.id.edt_m03i17_name)).setText("王小明");
        ((TextView) first.findViewById(R.id.edt_m03i17_tel2)).setText("0933111222");
        ((TextView) first.findViewById(R.id.btn_m03i17_DateSelector)).setText("1990/01/01");
        first.findViewById(R.id.btn_m03i17_reg_ok).performClick();
        // The first-visit form leads straight to the older confirmation screen.
        Intent finished = confirmOlder(started(first));

        assertEquals(1, new CCallWebServices().queryRegistration(H, "Y", "", "C123456789", "2", "19900101", context).length);
        assertEquals("王小明", finished.getStringExtra("Name"));
    }
}
