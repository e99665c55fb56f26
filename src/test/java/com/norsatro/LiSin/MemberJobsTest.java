/*
 * Drives the member login, TOCC, payment, notification and web-link screens under Robolectric
 * against a HospitalService served through StandInHost. setUp wraps the service so each request is
 * recorded in calls and, once bankConfirms is set, each pay request marks its bill paid. It also
 * opens a session for hospital 1001 and stores its end as realmKey. Most tests log the seeded
 * member in through CCallWebServices first, then build screens from intents, waiting with await
 * and awaitNext for the screens' worker threads.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.notification.PersonalNotificationManager;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.EncryptedPrefs;

import device.AndroidKeyStoreProvider;
import standin.hospital.HospitalServer;
import standin.hospital.HospitalService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** The member screens as the app joins them, against the stand-in hospital server. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * H is the hospital every intent carries; ID is the seeded member's id number, entered by
     * login and on the login screen.
     */
    private static final String H = "1001", ID = "A123456789";
    /**
     * Calls the server directly, outside any screen, to log in, bind cards and read back what the
     * screens changed.
     */
    private final CCallWebServices client = new CCallWebServices();
    /**
     * Each request as its operation name followed by the text of its fields, read to see that a
     * screen sent a report.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Read on the server's thread for each request and set by the test thread between steps.
     */
    private boolean bankConfirms;
    private HospitalService hospital;
    private HospitalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
        hospital = new HospitalService(StandInHost.DATA);
        server = StandInHost.start((phoneSeq, operation, fields) -> {
            calls.add(operation + fields);
            // HospitalService builds the reply before the bill is marked paid, so a pay request's
            // own reply is made before confirmation and only later requests can see it.
            // getOrDefault takes dateseq when present and otherwise relatedPersonDateseq, which
            // covers both own and related-person bills.
            JSONObject reply = hospital.handle(phoneSeq, operation, fields);
            // The test stands for the bank: once bankConfirms is set, it confirms each charge made.
            if (bankConfirms && operation.endsWith("Pay")) hospital.markPaid(fields.getOrDefault("dateseq", fields.get("relatedPersonDateseq")));
            return reply;
        });
        // Opened for H before any login or screen, with its end stored under realmKey in the
        // encrypted prefs.
        TimeRange session = StandInHost.openSession(context, H);
        EncryptedPrefs.getInstance(context).putEncrypted("realmKey", session.end);
    }

    @After
    public void tearDown() {
        StandInHost.stop(server);
    }

    /** Logs the seeded patient in as M15_I01 does; gives the member's personalSeq. */
    private String login() {
        // checkPersonal asks the server for a code for ID and birthday 19800102; sentCode reads
        // that code back from HospitalService, and getPersonalCheckResult sends it to finish the
        // check.
        client.checkPersonal(H, ID, "19800102", context);
        ReservationInfo member = client.getPersonalCheckResult(H, hospital.sentCode(ID), context);
        // doctorName is set to the id number before the member is saved as the logged-in user.
        member.doctorName = ID;
        new MemberPreferences(context).saveUser(member);
        // clinicCode is what the other tests pass to the server as the member's sequence.
        return member.clinicCode;
    }

    private static Intent intent(Class<?> screen, String... extras) {
        // Extras are read as name and value pairs, so an odd count throws on the last name; H and
        // hospitalName always come first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("hospital", H).putExtra("hospitalName", "示範醫院");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A screen that started some other class fails here rather than building the wrong screen
        // from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the screens' worker threads answer, running what they post to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // idle runs only what is due now and does not move the looper clock, unlike
        // HomeScreensTest's wait; 300 rounds of 20 ms give about 6 seconds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent awaitNext(Activity screen) throws InterruptedException {
        // getNextStartedActivity removes what it returns, so the first intent found is kept in
        // next[0] instead of being asked for again.
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latest message or status box, once one other than a progress box is up. */
    private static AlertDialog awaitDialog(String title) throws InterruptedException {
        // ProgressDialog extends AlertDialog, so progress boxes are left out explicitly; the box
        // must also be showing and carry the given title.
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && shadowOf(dialog).getTitle().toString().equals(title);
        });
        // Fetched again after the wait, so it is the matched box unless another opened in between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // Builds a fresh row view for that position; clicks on its children run whatever the
        // adapter set on them.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Enters the seeded id and birthday and turns the device while the lookup runs. A wrong code
     * must then be refused, and only the right one logs the member in and opens the member menu.
     */
    @Test
    public void memberLogsInWithTheSmsCodeAfterAWrongCodeIsRefused() throws Exception {
        ActivityController<M15_I00_Member_Reg> screen = Robolectric.buildActivity(M15_I00_Member_Reg.class, intent(M15_I00_Member_Reg.class)).setup();
        M15_I00_Member_Reg reg = screen.get();
        ((EditText) reg.findViewById(R.id.edt_m15i01_id_num)).setText(ID);
        ((TextView) reg.findViewById(R.id.btn_m15i01_Birthday)).setText("1980/01/02");
        reg.findViewById(R.id.btn_m15i01_query).performClick();
        // Turned while the lookup runs: the screen stays, and its answer still arrives.
        Configuration turned = new Configuration(reg.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height are swapped so the configuration describes the turned screen.
        turned.screenWidthDp = reg.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = reg.getResources().getConfiguration().screenWidthDp;
        // configurationChange recreates the activity unless it declares that it handles the
        // change, and screen.get() then returns whichever instance is current; the verify intent
        // is read from that one.
        screen.configurationChange(turned);
        M15_I01_Member_Verify verify = start(M15_I01_Member_Verify.class, awaitNext(screen.get()));
        // The login screen finishes once it has moved on to verification.
        assertTrue(screen.get().isFinishing());

        EditText code = verify.findViewById(R.id.edt_m15i02_verify);
        code.setText("WRONG1");
        verify.findViewById(R.id.btn_m15i02_query).performClick();
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("驗證碼錯誤"));
        assertFalse(new MemberPreferences(context).isLoggedIn());

        // The code HospitalService sent for ID.
        code.setText(hospital.sentCode(ID));
        verify.findViewById(R.id.btn_m15i02_query).performClick();
        start(M15_I02_Member_Menu.class, awaitNext(verify));
        assertTrue(new MemberPreferences(context).isLoggedIn());
    }

    /**
     * Fills the form with the member's own data, answers three questions and submits; the pass
     * screen must stay open and show the TOCCToken it was given as a QR code.
     */
    @Test
    public void toccFormForSelfShowsTheServersPassAsQrCode() throws Exception {
        login();
        M16_I01_M_TOCC_Quest quest = start(M16_I01_M_TOCC_Quest.class);
        quest.findViewById(R.id.btn_m16i01_my).performClick();
        // The name comes from the logged-in member's data once btn_m16i01_my is pressed.
        assertEquals("陳大文", text(quest, R.id.edt_m16i01_name));
        for (int answer : new int[] {R.id.q1_1, R.id.q2_1, R.id.q3_1}) ((RadioButton) quest.findViewById(answer)).setChecked(true);
        quest.findViewById(R.id.btn_m16i01_submit).performClick();
        Intent pass = awaitNext(quest);
        M16_I02_M_TOCC_QRCode qr = start(M16_I02_M_TOCC_QRCode.class, pass);
        assertFalse(qr.isFinishing());

        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        // getPixels gives ARGB values row by row, the layout RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The bitmap is decoded back to text, so the check is on what the image encodes.
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(pass.getStringExtra("TOCCToken"), shown);
    }

    /** Binds a card at the bank stand-in for the member, from the device that the pay entry keeps. */
    private void bindCard(String seq, String number) throws Exception {
        // The value the other tests put in ANDROID_ID; getMemberCardBindingUrl then gives this
        // member's binding address, where HospitalService binds the card number.
        new MemberPreferences(context).setDeviceId("8af3c2d1e0b94f57");
        hospital.bindCard(client.getMemberCardBindingUrl(H, seq, new MemberPreferences(context).getUser(), context), number);
    }

    @Test
    public void payEntryTermsAndOkOpenThePayMenuOnceTheMemberHasConsented() throws Exception {
        assertTrue(client.agreeHkHealthMemberRegistration(H, login(), context)); // the consent M20_I01 registers
        // Set before the entry screen starts, to the same value bindCard stores directly.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c2d1e0b94f57");
        M17_I01_Pay_Index entry = start(M17_I01_Pay_Index.class);
        ((RadioButton) entry.findViewById(R.id.radio_m17i01_consent_look_click)).setChecked(true);
        entry.findViewById(R.id.btn_m17i01_consent_ok).performClick();
        start(M17_I02_Pay_Menu.class, awaitNext(entry));
    }

    /**
     * The bound card is listed, its detail shows the number masked, and deleting it returns to the
     * card list with no card left on the server.
     */
    @Test
    public void cardDetailShowsTheCardAndRemovesIt() throws Exception {
        String seq = login();
        bindCard(seq, "4111111111111111");
        M17_I03_Pay_Card_Menu cards = start(M17_I03_Pay_Card_Menu.class);
        await(() -> ((ListView) cards.findViewById(R.id.lst_m17i03_card_list)).getAdapter() != null);
        row(cards, R.id.lst_m17i03_card_list, 0).findViewById(R.id.btn_m17i03_detail).performClick();
        M17_I06_Pay_Card_Detial detail = start(M17_I06_Pay_Card_Detial.class, shadowOf(cards).getNextStartedActivity());
        // The 16-digit number keeps its first four and last four digits; the eight between show as
        // stars.
        assertEquals("4111********1111", text(detail, R.id.txt_m17i06_txt1));
        detail.findViewById(R.id.btn_m17i06_delete).performClick();
        start(M17_I03_Pay_Card_Menu.class, awaitNext(detail));
        // getMemberCards is expected to give null once the member has no card.
        assertNull(client.getMemberCards(H, seq, new MemberPreferences(context).getUser(), context));
    }

    /**
     * Binds a card through the add-card note screen, then pays two bills: the first without bank
     * confirmation, ending pending in the history, and the second with it, ending on the receipt
     * with the amount and the member's name.
     */
    @Test
    public void boundCardIsListedAndABillIsPaidOnlyOnceTheBankConfirms() throws Exception {
        login();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c2d1e0b94f57");
        start(M17_I01_Pay_Index.class); // the pay screens' entry keeps the device id they send
        M17_I04_Pay_Card_Add_Note note = start(M17_I04_Pay_Card_Add_Note.class);
        // OK starts an activity whose URL extra is the binding address, used below to bind the
        // card.
        note.findViewById(R.id.btn_m17i04_ok).performClick();
        hospital.bindCard(awaitNext(note).getStringExtra("URL"), "4111111111111111");
        M17_I03_Pay_Card_Menu cards = start(M17_I03_Pay_Card_Menu.class);
        await(() -> ((ListView) cards.findViewById(R.id.lst_m17i03_card_list)).getAdapter() != null);
        assertEquals("4111********1111", ((TextView) row(cards, R.id.lst_m17i03_card_list, 0).findViewById(R.id.txt_m17i03_refText)).getText().toString());

        M17_I11_Pay_Defray_Pending_List bills = start(M17_I11_Pay_Defray_Pending_List.class);
        await(() -> ((ListView) bills.findViewById(R.id.lst_m17i11_pay_defray_list)).getAdapter() != null);
        // attempt is also the row clicked, so bill 0 is tried in the first round and bill 1 in the
        // second, from the same list screen.
        for (int attempt = 0; attempt < 2; attempt++) { // the first bill's charge stays pending, so the second bill is paid
            // Set before the click, so the server's thread sees it when this round's pay request
            // arrives.
            bankConfirms = attempt == 1;
            String amount = attempt == 0 ? "520" : "880";
            row(bills, R.id.lst_m17i11_pay_defray_list, attempt).findViewById(R.id.row_m17i11).performClick();
            M17_I13_Pay_Defray_Confirm confirm = start(M17_I13_Pay_Defray_Confirm.class, shadowOf(bills).getNextStartedActivity());
            // The amount arrives from the server: 520 for the first bill, 880 for the second.
            await(() -> text(confirm, R.id.txt_m17i13_amountPayable).equals(amount));
            confirm.findViewById(R.id.btn_m17i13_Ok).performClick();
            // The title tells pending from success; the negative button closes the box and moves
            // on.
            awaitDialog(attempt == 0 ? "交易確認中" : "交易成功").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            if (attempt == 0) { // pending: the history lists it so
                M17_I21_Pay_Transaction_History history = start(M17_I21_Pay_Transaction_History.class, awaitNext(confirm));
                await(() -> ((ListView) history.findViewById(R.id.lst_m17i21_pay_transaction_history_list)).getAdapter() != null);
                assertEquals("交易確認中", ((TextView) row(history, R.id.lst_m17i21_pay_transaction_history_list, 0)
                        .findViewById(R.id.txt_m17i25_pay_status)).getText().toString());
            } else {
                M17_I14_Pay_Defray_Finished receipt = start(M17_I14_Pay_Defray_Finished.class, awaitNext(confirm));
                assertEquals(amount, text(receipt, R.id.txt_m17i14_pay_amount));
                assertEquals("陳大文", text(receipt, R.id.txt_m17i14_pay_pat_name));
            }
        }
    }

    /**
     * A related person's bill is found by id, birthday and consent, paid with the bank confirming,
     * and the receipt names that person.
     */
    @Test
    public void relatedPersonsBillIsListedAndItsPaymentEndsOnTheRelatedReceipt() throws Exception {
        bindCard(login(), "5555444433331111");
        M17_I31_Related_Pay_Defray_Pending_Query form = start(M17_I31_Related_Pay_Defray_Pending_Query.class);
        ((EditText) form.findViewById(R.id.edt_m15i01_id_num)).setText("b223456789");
        ((TextView) form.findViewById(R.id.btn_m17i31_Birthday)).setText("1975/06/30");
        ((CheckBox) form.findViewById(R.id.checkBox_m17i31_consent)).setChecked(true);
        form.findViewById(R.id.btn_m17i31_query).performClick();
        M17_I32_Related_Pay_Defray_Pending_List bills = start(M17_I32_Related_Pay_Defray_Pending_List.class, awaitNext(form));
        await(() -> ((ListView) bills.findViewById(R.id.lst_m17i11_pay_defray_list)).getAdapter() != null);
        assertEquals(1, ((ListView) bills.findViewById(R.id.lst_m17i11_pay_defray_list)).getAdapter().getCount());
        row(bills, R.id.lst_m17i11_pay_defray_list, 0).findViewById(R.id.row_m17i11).performClick();
        // Set before the confirm screen starts, so the pay request it sends is confirmed.
        bankConfirms = true;
        M17_I33_Related_Pay_Defray_Confirm confirm = start(M17_I33_Related_Pay_Defray_Confirm.class, shadowOf(bills).getNextStartedActivity());
        await(() -> text(confirm, R.id.txt_m17i13_amountPayable).equals("450"));
        confirm.findViewById(R.id.btn_m17i13_Ok).performClick();
        // A first box asks before paying; its positive button sends the payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("交易成功").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("林小美", text(start(M17_I34_Related_Pay_Defray_Finished.class, awaitNext(confirm)), R.id.txt_m17i14_pay_pat_name));
    }

    /**
     * The scan screen opens a scanner for result at once; feeding back a SCAN_RESULT must open the
     * confirm screen for that bill and finish the scan screen, all without waiting.
     */
    @Test
    public void scannedPaymentCodeOpensItsConfirmation() {
        login();
        M17_I12_Pay_Defray_Scan_QRCode scan = start(M17_I12_Pay_Defray_Scan_QRCode.class);
        Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "B240401000001"));
        Intent confirm = shadowOf(scan).getNextStartedActivity();
        assertEquals("B240401000001", confirm.getStringExtra("dateseq"));
        assertEquals("scanQRCode", confirm.getStringExtra("backActivity"));
        assertTrue(scan.isFinishing());
    }

    /**
     * Marking bill B240401000001 paid before the fetch is expected to give one unread personal
     * notice. Reading it must be reported with a PushReturnV2 call and, after resume, hide the
     * member badge.
     */
    @Test
    public void readingANotificationReportsItAndTheBadgeDrops() throws Exception {
        String seq = login();
        hospital.markPaid("B240401000001");
        new PersonalNotificationManager(context).saveNotifications(client.getUpdatedPersonalNotifications(H, seq, "", context));
        // Stores under serverTokenId the code the server returns for device token fcm-1.
        EncryptedPrefs.getInstance(context).putEncrypted("serverTokenId", client.queryPhoneToken(H, "fcm-1", "1.0", "15", context).code);
        ActivityController<M15_I02_Member_Menu> controller = Robolectric.buildActivity(M15_I02_Member_Menu.class, intent(M15_I02_Member_Menu.class)).setup();
        M15_I02_Member_Menu menu = controller.get();
        assertEquals("1", text(menu, R.id.cb_member));

        menu.findViewById(R.id.btn_m15i00_personal_notification).performClick();
        M19_I11_Personal_Notification_History history = start(M19_I11_Personal_Notification_History.class, shadowOf(menu).getNextStartedActivity());
        View row = row(history, R.id.lst_m19i01_notification_history_list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.m19i01_unread).getVisibility());
        row.findViewById(R.id.row_m19i01).performClick();
        M19_I12_Personal_Notification_Detail detail = start(M19_I12_Personal_Notification_Detail.class, shadowOf(history).getNextStartedActivity());
        assertEquals("繳費成功", text(detail, R.id.txt_m19i02_title));
        // The read report is seen through calls, since the handler records every request.
        await(() -> calls.stream().anyMatch(call -> call.startsWith("PushReturnV2")));
        detail.findViewById(R.id.btn_m19i02_goFunc).performClick();
        assertEquals("Pay", shadowOf(detail).getNextStartedActivity().getStringExtra("activityCode"));

        // Pausing and resuming the same menu must refresh its badge, now hidden.
        controller.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.cb_member).getVisibility());
    }

    /**
     * The member web link and the personal consent link carry a server token, while the family
     * consent link is the fixed string resource and opens at once.
     */
    @Test
    public void memberWebAndConsentAddressesComeFromTheServer() throws Exception {
        login();
        M20_I01_Health_Member_Web_Index web = start(M20_I01_Health_Member_Web_Index.class);
        // The text comes from the server, so the screen has its data before the consent is given.
        await(() -> !text(web, R.id.txt_m20i01_medTxt).isEmpty());
        ((RadioButton) web.findViewById(R.id.radio_m20i01_consent_look_click)).setChecked(true);
        web.findViewById(R.id.btn_m20i01_consent_ok).performClick();
        assertTrue(awaitNext(web).getDataString().startsWith("https://eservice.hospital.example/HealthMemberWebApp/?token="));

        M21_I01_Ebook_Menu ebook = start(M21_I01_Ebook_Menu.class);
        ebook.findViewById(R.id.btn_personal_agreement).performClick();
        assertTrue(awaitNext(ebook).getDataString().startsWith("https://eservice.hospital.example/EConsent/?token="));
        ebook.findViewById(R.id.btn_family_agreement).performClick();
        assertEquals(context.getString(R.string.electronicConsentLink), shadowOf(ebook).getNextStartedActivity().getDataString());
    }
}
