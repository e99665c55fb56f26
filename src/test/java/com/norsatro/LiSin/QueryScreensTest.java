/*
 * Exercises the registration screens against a HospitalServer started for each test. Each test
 * books or queries through CCallWebServices, then drives the Robolectric screens that show the
 * result. These cover the query list and detail with cancel and quick registration, reminders and
 * local records, the queue board, the doctor directory, and the member registration list. setUp
 * installs the key store provider, restarts AppProcess and starts the server with an open session,
 * and tearDown stops it. Screens fill their views later, so waitFor runs the main looper until a
 * condition holds. The fields server, hospital and list are shared between start, the tests and
 * openBookedDetail.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.OpdProgress;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Registration query and cancel, queue progress, doctor directory and local records, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class QueryScreensTest {
    /**
     * H is the hospital id given to every request, screen intent and session. DATA is the JSON the
     * server loads, which openAllDay also reads and rewrites.
     */
    private static final String H = "1001", DATA = "stubs/standin/hospital/hospital-data.json";
    private final CCallWebServices client = new CCallWebServices();
    private HospitalService hospital;
    private HospitalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
        start(DATA);
    }

    private void start(String data) throws Exception {
        // Stopping any running server first lets openAllDay restart on edited data in the middle
        // of a test. The session is reopened each time so that it belongs to the new server.
        if (server != null) server.stop();
        hospital = new HospitalService(data);
        server = StandInHost.start(hospital);
        StandInHost.openSession(context, H);
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 500 times, sleeping 10 ms and running pending main-thread work each time,
        // for about five seconds in all. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String dialogText() {
        // Reads the newest alert's message. Right after a click this may still be the earlier
        // alert, which is why the cancel test waits for the expected text rather than reading it
        // once.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the button's follow-up work, such as a request or a finish,
        // run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Books A123456789 with D001 next week through the server; gives the session. */
    private COPDSchedule book() {
        // Period index 1 is used, with slashes removed from its id and label before they go to
        // getOpdSchedule. The first D001 session returned is the one booked.
        IdLabel week = client.getSchedulePeriods(H, context)[1];
        return book(client.getOpdSchedule(H, week.id.replace("/", ""), week.label.replace("/", ""), "D001", "", context)[0]);
    }

    /** Books A123456789 into the given session; gives it back. */
    private COPDSchedule book(COPDSchedule s) {
        // Registers id A123456789 with birthday 19800102, the same pair openBookedDetail stores
        // for the query screen, so this booking is the one that gets listed.
        client.registerVisit(H, "", "A123456789", "2", "19800102", "", s.opdDate.replace("/", ""), s.deptId, s.opdTimeId, s.doctorId, s.roomId, context);
        return s;
    }

    /** The remembered account queried from M04_i07: the list it opens and that list's detail of the booking. */
    private ActivityController<M04_i24_Reg_Query_List> list;

    private Activity openBookedDetail(COPDSchedule s) throws Exception {
        // The query screen reads the remembered account from these encrypted entries, so they must
        // be written before it is built.
        EncryptedPrefs.getInstance(context).putEncrypted("RegQueryAccount", "A123456789");
        EncryptedPrefs.getInstance(context).putEncrypted("RegQueryBirthday", "19800102");
        Activity query = Robolectric.buildActivity(M04_i07_Reg_Query.class,
                new Intent().putExtra("hospital", H).putExtra("hospitalName", "LiSin")).setup().get();
        query.findViewById(R.id.btn_m04i07_query).performClick();
        // The list is built from the intent the query button started and kept in the field, so a
        // test can pause and resume it after cancelling.
        list = Robolectric.buildActivity(M04_i24_Reg_Query_List.class, shadowOf(query).getNextStartedActivity()).setup();
        ListView rows = list.get().findViewById(R.id.lst_m04i24_register);
        waitFor(() -> rows.getAdapter() != null);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row joins the session date and the doctor name from the data file, so one booking
        // must be the first row.
        assertEquals(s.opdDate + " 林志明", ((TextView) row.findViewById(R.id.txt_m04i24_item_date_doctor)).getText().toString());
        shadowOf(rows).performItemClick(0);
        return Robolectric.buildActivity(M04_i25_Reg_Query_Detail.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bookedRegistrationIsListedOffersQuickRegistrationIsCancelledAndLeavesTheList() throws Exception {
        Activity detail = openBookedDetail(book());
        assertEquals("家醫科", text(detail, R.id.txt_m04i25_consult_div));

        detail.findViewById(R.id.btn_m04i25_quickReg).performClick();
        // The quick registration screen is started later, so the test waits until an intent is
        // queued before taking it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity quick = Robolectric.buildActivity(M03_I16_Reg_Register.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, quick.findViewById(R.id.btn_m03i26_otherdate).getVisibility());

        detail.findViewById(R.id.btn_m04i2_cancel_register).performClick();
        // The first OK confirms the cancel request; the second dismisses the result alert, after
        // which the detail must be finishing.
        ok();
        waitFor(() -> dialogText().equals("已取消掛號"));
        ok();
        assertTrue(detail.isFinishing());

        // Pausing and resuming the list makes it query again. With its only booking cancelled, it
        // finishes and returns the no-data message as errMsg.
        list.pause().resume();
        waitFor(() -> list.get().isFinishing());
        assertEquals("查無掛號資料", shadowOf(list.get()).getResultIntent().getStringExtra("errMsg"));
    }

    @Test
    public void reminderSavesTheRegistrationLocallyAndDeletingTheRecordCancelsIt() throws Exception {
        Activity detail = openBookedDetail(book());
        // Turning the reminder on must schedule one alarm and save the registration locally, which
        // the records screen below then lists.
        detail.findViewById(R.id.tb_m04i25_notifity).performClick();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        Activity records = Robolectric.buildActivity(ActivityLocalRecord.class,
                new Intent().putExtra("hospital", H).putExtra("hospitalName", "LiSin")).setup().get();
        ListView rows = records.findViewById(R.id.lst_m05i00_reg_rec);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("家醫科", ((TextView) row.findViewById(R.id.txt_m05i00dept)).getText().toString());
        row.findViewById(R.id.btn_m05i00_delete).performClick();
        ok();

        // Deleting and confirming must empty the adapter, cancel the alarm and leave no rows in
        // RegistrationDaoImpl.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, new RegistrationDaoImpl(context).findAll().size());
    }

    /** Restarts the server with every session held today and open all day; gives the schedule. */
    private JSONArray openAllDay() throws Exception {
        // DATA is a path relative to the working directory, the same path HospitalService is given
        // in setUp.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        JSONArray times = data.getJSONArray("timeSlots"), schedule = data.getJSONArray("schedule");
        // Widening every time slot to 0000 through 2359 and every schedule entry to all seven days
        // makes today's sessions open whatever time and weekday the test runs.
        for (int i = 0; i < times.length(); i++) times.getJSONObject(i).put("start", "0000").put("end", "2359");
        for (int i = 0; i < schedule.length(); i++) schedule.getJSONObject(i).put("days", new JSONArray("[1,2,3,4,5,6,7]"));
        // The edited data goes to a temp file and the server restarts on it. The returned array is
        // the edited schedule, so callers can register against each entry.
        Path file = Files.createTempFile("hospital", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        start(file.toString());
        return schedule;
    }

    @Test
    public void todaysRegistrationShowsTheTipOnceFoundInTheQueue() throws Exception {
        openAllDay();
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Period 0 is taken as the current one. The loop keeps the first D001 session dated today
        // in yyyy/MM/dd, the form opdDate is compared in; if none matches, s stays null and book
        // fails on it.
        IdLabel week = client.getSchedulePeriods(H, context)[0];
        COPDSchedule s = null;
        for (COPDSchedule c : client.getOpdSchedule(H, week.id.replace("/", ""), week.label.replace("/", ""), "D001", "", context)) {
            if (s == null && c.opdDate.equals(today)) s = c;
        }
        Activity detail = openBookedDetail(book(s));
        View tips = detail.findViewById(R.id.Tips);
        // The tips view is shown only once the detail has looked the booking up in the queue, so
        // the test waits for it before reading its first child's text.
        waitFor(tips::isShown);
        assertEquals("您的看診時段已開始，請留意叫號", ((TextView) ((ViewGroup) tips).getChildAt(0)).getText().toString());
    }

    @Test
    public void queueScreenShowsTheCountsTheServerComputes() throws Exception {
        // Every session held today and open all day, each with one registration (number 1, called at its start).
        JSONArray schedule = openAllDay();
        // Dates sent to registerVisit are yyyyMMdd without slashes.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject slot = schedule.getJSONObject(i);
            // Registers once for every edited schedule entry, with department, time, doctor and
            // room taken straight from the data.
            client.registerVisit(H, "0000123", "", "1", "19800102", "", today, slot.getString("dept"), slot.getString("time"),
                    slot.getString("doctor"), slot.getString("room"), context);
        }

        ActivityController<M06_I13_CallAllQryList> board = Robolectric.buildActivity(M06_I13_CallAllQryList.class,
                new Intent().putExtra("hospitalID", H)).setup();
        Activity screen = board.get();
        ListView rows = screen.findViewById(R.id.lstCurrSeq);
        waitFor(() -> rows.getAdapter() != null);
        RadioGroup noon = screen.findViewById(R.id.rgNoonTypes);
        // Derives the time code the board starts on from the checked radio button's position in
        // the group plus one, so a checked first button gives "1".
        String time = String.valueOf(noon.indexOfChild(screen.findViewById(noon.getCheckedRadioButtonId())) + 1);
        // Asks the server for the same time's progress, so the board's row count and first row can
        // be compared with what it computes.
        OpdProgress[] computed = client.getOpdProgress(H, "", time, context);
        assertEquals(computed.length, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(computed[0].roomName, ((TextView) row.findViewById(R.id.content_m06i12_room_name)).getText().toString());
        assertEquals(computed[0].calledNumber, ((TextView) row.findViewById(R.id.content_m06i12_now_number)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.content_m06i12_num_left)).getText().toString());

        // Leaving during a refresh takes its progress box along; the late answer is dropped.
        screen.findViewById(R.id.btnUpdateSeq).performClick();
        // Refreshing shows a progress dialog, and destroying the screen while it is showing must
        // dismiss it.
        Dialog refreshing = ShadowDialog.getLatestDialog();
        assertTrue(refreshing.isShowing());
        board.pause().stop().destroy();
        assertFalse(refreshing.isShowing());
        // Sleeping and then idling lets the late refresh answer arrive after destroy, so any
        // failure while handling it would surface in this test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directoryOpensADoctorsDetailAndItsBooking() throws Exception {
        Activity directory = Robolectric.buildActivity(M07_I01_DrQuery.class,
                new Intent().putExtra("hospital", H).putExtra("hospitalName", "LiSin")).setup().get();
        android.widget.ExpandableListView depts = directory.findViewById(R.id.lst_m07_i01_dept_list);
        waitFor(() -> depts.getExpandableListAdapter() != null);
        // Clicks flat positions 0 and 1 of the department list, which fills the doctor list the
        // test then waits for.
        depts.performItemClick(null, 0, 0);
        depts.performItemClick(null, 1, 0);
        ListView doctors = directory.findViewById(R.id.lst_m07i01_doctorlist);
        waitFor(() -> doctors.getAdapter() != null);
        shadowOf(doctors).performItemClick(0);

        Activity detail = Robolectric.buildActivity(M07_I02_DrDetailQuery.class, shadowOf(directory).getNextStartedActivity()).setup().get();
        // The doctor's name arrives after a server call, so the test waits for it before checking
        // the skills text.
        waitFor(() -> text(detail, R.id.doctor_name).equals("林志明"));
        assertEquals("慢性病照護、健康檢查", text(detail, R.id.doctor_ExpertSkill));
        // The right button starts doctor-list booking for this doctor, passing D001 as doctorID.
        detail.findViewById(R.id.right).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(M03_I13_Reg_Doctor_List.class.getName(), booking.getComponent().getClassName());
        assertEquals("D001", booking.getStringExtra("doctorID"));
    }

    @Test
    public void memberSeesOwnRegistrationAndItsDetail() throws Exception {
        assertTrue(client.checkPersonal(H, "A123456789", "19800102", context));
        // The member record is fetched with the code the server recorded as sent for this id, read
        // back through hospital.sentCode.
        ReservationInfo member = client.getPersonalCheckResult(H, hospital.sentCode("A123456789"), context);
        // The saved member carries the id number in doctorName before being stored in
        // MemberPreferences for the personal list screen.
        member.doctorName = "A123456789";
        new MemberPreferences(context).saveUser(member);
        COPDSchedule s = book();

        Activity list = Robolectric.buildActivity(M04_I34_Personal_Reg_Query_List.class,
                new Intent().putExtra("hospital", H).putExtra("hospitalName", "LiSin")).setup().get();
        ListView rows = list.findViewById(R.id.lst_m04i24_register);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_m04i24_detail).performClick();

        Activity detail = Robolectric.buildActivity(M04_I35_Personal_Reg_Query_Detail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The personal detail shows the booking's number and room location, with the
        // notify-dismiss view gone.
        assertEquals("1", text(detail, R.id.txt_m04i25_only_your_number));
        assertEquals(View.GONE, detail.findViewById(R.id.isNotifyDismiss).getVisibility());
        assertEquals("一樓A區", text(detail, R.id.txt_m04i25_roomLocation));
    }
}
