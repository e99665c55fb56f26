/*
 * Runs one passbook flow in Robolectric. The passbook screen's first dialog is accepted and the
 * SDK's card login must start. An AES-encrypted zip of passbook JSON is then handed to the SDK's
 * file store, and the reminder screen builds its dental and checkup memos from it. A reminder set
 * there is saved with the picked time. The bank key put in encrypted preferences and the salt
 * given with the file are the ones the zip password is built from, so all three must change
 * together.
 */
package com.calvazo.mhbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norsatro.LiSin.HealthPassbook;
import com.norsatro.LiSin.HealthScreensTest;
import com.norsatro.LiSin.M14_I02_Healthy_Remind;
import com.norsatro.LiSin.R;
import com.norsatro.LiSin.util.model.AppProcess;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.HealthyNotificationDaoImpl;

import device.AndroidKeyStoreProvider;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** HealthPassbook through the SDK (whose fetched file the test hands over) to the health-check reminders. */
@RunWith(RobolectricTestRunner.class)
public class HealthPassbookTest {
    @Test
    public void consentOpensCardLoginAndTheFetchedPassbookSetsHealthCheckReminders() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        Application app = RuntimeEnvironment.getApplication();
        // The key is stored before the screen is built; the zip password below is derived from
        // this same string.
        EncryptedPrefs.getInstance(app).putEncrypted("healthBankKey", "bank-key");
        HealthPassbook passbook = Robolectric.buildActivity(HealthPassbook.class, new Intent(app, HealthPassbook.class)
                .putExtra("hospitalID", "1001").putExtra("hospitalName", "LiSin").putExtra("IDNumber", "A123456789")
                .putExtra("Birthday", "19800102").putExtra("UserName", "陳大文")).setup().get();
        // OK is pressed on the dialog the screen showed on creation, and the next started activity
        // must then be the SDK's card login.
        HealthScreensTest.ok(ShadowDialog.getLatestDialog());
        assertEquals(CardLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the produced passbook: its JSON in a zip ciphered with the key of the bank key and the file's salt
        JSONObject dental = new JSONObject();
        // Every key from r3.1 to r3.12 is first set to an empty string. Only r3.4 gets a value,
        // the clinic name the dental memo must show, and r3.5, the date the next cleaning date is
        // counted from.
        for (int i = 1; i <= 12; i++) {
            dental.put("r3." + i, "");
        }
        // From 20250310 the memo must suggest 20260310, one year later.
        dental.put("r3.4", "範例牙醫診所").put("r3.5", "20250310");
        JSONObject checkup = new JSONObject().put("r11.1", "成人預防保健").put("r11.2", "第一階段").put("r11_1",
                new JSONArray().put(new JSONObject().put("r11_1.1", "20240501").put("r11_1.2", "範例醫院").put("r11_1.4", "正常")));
        JSONObject bdata = new JSONObject().put("r3", new JSONArray().put(dental)).put("r11", new JSONArray().put(checkup));
        File json = new File(app.getCacheDir(), "mhb_a1.json");
        Files.write(json.toPath(), new JSONObject().put("myhealthbank", new JSONObject().put("bdata", bdata)).toString()
                .getBytes(StandardCharsets.UTF_8));
        ZipParameters cipher = new ZipParameters();
        cipher.setEncryptFiles(true);
        cipher.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        cipher.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        // The password is the Base64 text of a 256-bit PBKDF2-HMAC-SHA1 key derived from
        // "bank-key" and the salt "salt" over 1000 iterations. The same salt string goes to
        // store() with the zip, so changing either value on one side alone breaks the match.
        cipher.setPassword(Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("bank-key".toCharArray(), "salt".getBytes(), 1000, 256)).getEncoded()));
        File zip = new File(app.getFilesDir(), "MHB_A1.zip");
        new ZipFile(zip).addFile(json, cipher);

        // A ticket key stamped with the current time is committed to the preferences named after
        // the package before the read button is pressed; commit() writes synchronously.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("File_Ticket_" + System.currentTimeMillis(), "t").commit();
        passbook.findViewById(R.id.btn_read_healthy).performClick();
        // The zip and its salt reach the SDK's file store only after the read click, and the
        // message is checked straight after without idling the looper.
        SdkClient.getFileStore().store(new FileInputStream(zip), "salt");
        assertEquals("取得健康存摺資料", ((TextView) passbook.findViewById(R.id.HealthPassbookMsg)).getText().toString());

        passbook.findViewById(R.id.btn_healthy_manage).performClick();
        M14_I02_Healthy_Remind remind = Robolectric.buildActivity(M14_I02_Healthy_Remind.class,
                shadowOf(passbook).getNextStartedActivity()).setup().get();
        String dentalMemo = ((TextView) remind.findViewById(R.id.txt_m14i02_memo_1)).getText().toString();
        assertTrue(dentalMemo, dentalMemo.contains("範例牙醫診所") && dentalMemo.contains("建議下次洗牙日期：20260310"));
        assertTrue(((TextView) remind.findViewById(R.id.txt_m14i02_memo_2)).getText().toString().contains("範例醫院"));

        // Switches on the first reminder and opens its date picker; the date is tomorrow, and at
        // keeps the current hour and minute, which pick() also enters if a time picker appears.
        remind.findViewById(R.id.tb_m14i02_notifity_1).performClick();
        remind.findViewById(R.id.btn_m14i02_date_1).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        HealthScreensTest.pick(at);
        remind.findViewById(R.id.btn_m14i02_ok).performClick();
        // The saved value is the picked time as yyyyMMddHHmm; the code 1001R3A123456789 joins the
        // hospital ID, the dental records' code R3 and the ID number from the intent.
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm").format(at.getTime()),
                new HealthyNotificationDaoImpl(app).findByHealthyCode("1001", "1001R3A123456789").getDrNameValue());
        // After OK the reminder screen goes back to the passbook screen.
        assertEquals(HealthPassbook.class.getName(), shadowOf(remind).getNextStartedActivity().getComponent().getClassName());
    }
}
