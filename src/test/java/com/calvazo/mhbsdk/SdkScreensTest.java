/*
 * Exercises the SDK's screens one at a time in Robolectric. The tests cover the card login's input
 * checks and masking, the plan choice and the JSON choice it passes to the statement screen, the
 * ticket limit kept in the app's preferences, and the code a failed ticket fetch reports. Every
 * network step fails straight away, so each test ends on a failure dialog or the code 099.
 */
package com.calvazo.mhbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.calvazo.mhbsdk.domain.DataYearMonth;
import com.calvazo.mhbsdk.domain.MedicalDataHistory;
import com.calvazo.mhbsdk.domain.MedicalInfoData;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's screens as HealthPassbook starts them through SdkClient. Its addresses are hidden: requests fail at once. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private Application app;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test; the card login test takes its intent from the activity this call
        // leaves started on the application.
        SdkClient.getInstance(app, "bank-key").setStatusListener(null);
    }

    private static String dialogText() {
        // Idles first, so a dialog posted by a click is on screen before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void cardLoginChecksTheInputAndMasksTheCardNumber() {
        Intent started = shadowOf(app).getNextStartedActivity();
        CardLoginActivity login = Robolectric.buildActivity(CardLoginActivity.class, started).setup().get();
        // Creating the login screen starts the description screen at once.
        assertEquals(LoginDescriptionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The first card part is masked from the start, and the show/hide button removes the
        // transformation from the second part.
        assertTrue(login.cardPart1Input.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.nhisdk_card_no_show_hide_btn).performClick();
        assertNull(login.cardPart2Input.getTransformationMethod());

        login.findViewById(R.id.nhisdk_login_btn).performClick();
        // An empty form is refused on the ID number first.
        assertEquals(login.getString(R.string.nhisdk_error_id_number), dialogText());

        // The ID is typed in lower case; after the failed request the field holds it in upper
        // case.
        type(login, R.id.nhisdk_identity_card_no, "a123456789");
        type(login, R.id.nhisdk_card_no_edit1, "0000");
        type(login, R.id.nhisdk_card_no_edit2, "1111");
        type(login, R.id.nhisdk_card_no_edit3, "2222");
        type(login, R.id.nhisdk_card_password, "pass");
        // A wrong validation code is refused before any request is made; the right one is read
        // from the code view itself.
        type(login, R.id.nhisdk_validation_code_input, "x");
        login.findViewById(R.id.nhisdk_login_btn).performClick();
        assertEquals(login.getString(R.string.nhisdk_login_validation_code_error), dialogText());

        type(login, R.id.nhisdk_validation_code_input, login.validationCodeView.getText().toString());
        login.findViewById(R.id.nhisdk_login_btn).performClick();
        // With every field valid, the login request fails and the text for error code 099 is
        // shown.
        assertEquals(login.getString(R.string.nhisdk_error_code_099), dialogText());
        assertEquals("A123456789", login.identityInput.getText().toString());

        // With isCloseApp set, the screen finishes during creation and starts nothing, not even
        // the description screen.
        CardLoginActivity closed = Robolectric.buildActivity(CardLoginActivity.class,
                new Intent(started).putExtra("isCloseApp", true)).setup().get();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void planChoiceOfAllDataIsKeptForTheStatementAndItsDownloadFailureIsReported() {
        PlanSelectActivity plan = Robolectric.buildActivity(PlanSelectActivity.class).setup().get();
        plan.findViewById(R.id.nhisdk_plan_all_item_btn).performClick();
        Intent statement = shadowOf(plan).getNextStartedActivity();
        // Choosing all data passes {"flag":"Y"} under the choice key, with no item list.
        assertEquals("{\"flag\":\"Y\"}", statement.getStringExtra(AllItemClickListener.choiceKey()));

        DownloadStatementActivity screen = Robolectric.buildActivity(DownloadStatementActivity.class, statement).setup().get();
        // The button starts disabled, and six seconds of looper time are enough to enable it; the
        // download it starts then fails with code 099.
        assertFalse(screen.iKnowButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.iKnowButton.performClick();
        assertEquals(screen.getString(R.string.nhisdk_error_code_099), dialogText());
    }

    @Test
    public void aFullTicketListRefusesANewProductionAndExpiredTicketsGo() {
        // Five tickets are stamped now and up to four ms earlier, plus one that is 90,000,000 ms,
        // or 25 hours, old.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            app.getSharedPreferences(app.getPackageName(), 0).edit().putString("File_Ticket_" + (now - i), "t").commit();
        }
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("File_Ticket_" + (now - 90000000L), "old").commit();
        PlanSelectActivity plan = Robolectric.buildActivity(PlanSelectActivity.class).setup().get();
        plan.findViewById(R.id.nhisdk_plan_pick_item_btn).performClick();
        // Five live tickets fill the list, so a new production is refused; the old ticket is
        // removed, leaving five entries in the preferences.
        assertEquals(plan.getString(R.string.nhisdk_over_produce_number), dialogText());
        assertEquals(5, app.getSharedPreferences(app.getPackageName(), 0).getAll().size());
    }

    @Test
    public void dataChoicesAreKeptForTheStatement() {
        PlanSelectActivity plan = Robolectric.buildActivity(PlanSelectActivity.class).setup().get();
        plan.findViewById(R.id.nhisdk_plan_pick_item_btn).performClick();
        DataProductionDetailActivity data = Robolectric.buildActivity(DataProductionDetailActivity.class,
                shadowOf(plan).getNextStartedActivity()).setup().get();
        // Replaces the loaded list after creation: R3 is fully selected, and R11 has only the
        // month 11201 checked.
        data.dataList = Arrays.asList(category("R3", true), category("R11", false));
        data.findViewById(R.id.nhisdk_data_production_detail_download_btn).performClick();

        String choice = shadowOf(data).getNextStartedActivity().getStringExtra(AllItemClickListener.choiceKey());
        // A fully selected category is sent with its code alone. A partly selected one also lists
        // its checked months, so R11 carries 11201 but not 11202. The labels and the flag are
        // empty strings.
        assertEquals("{\"items\":[{\"label\":\"\",\"code\":\"R3\"},{\"label\":\"\",\"code\":\"R11\",\"values\":[\"11201\"]}],\"flag\":\"\"}", choice);
    }

    @Test
    public void aTicketsFetchFailureReachesTheAppAsTheBusyCode() {
        // A one-slot array lets the anonymous listener hand the code back.
        final String[] code = new String[1];
        SdkClient.getInstance(app, "bank-key").start("File_Ticket_1", new SdkClient.DownloadListener() {
            @Override
            public void onFileReady(FileInputStream inputStream, String salt) {
            }

            @Override
            public void onError(String errCode) {
                code[0] = errCode;
            }
        });
        // The code is asserted right after start() returns, with no looper idle, so onError runs
        // during the call.
        assertEquals("099", code[0]);
    }

    /**
     * Builds one category with a single history of two months, 11201 checked and 11202 not; all
     * sets whether the whole category is selected.
     */
    private static MedicalInfoData category(String code, boolean all) {
        DataYearMonth checked = new DataYearMonth();
        checked.setYearMonth("11201");
        checked.setCheck(true);
        DataYearMonth unchecked = new DataYearMonth();
        unchecked.setYearMonth("11202");
        unchecked.setCheck(false);
        MedicalDataHistory year = new MedicalDataHistory();
        year.setDataYearMonthList(Arrays.asList(checked, unchecked));
        MedicalInfoData data = new MedicalInfoData();
        data.setoCtgy(code);
        data.setAllSelect(all);
        data.setoDataHistory(Arrays.asList(year));
        return data;
    }
}
