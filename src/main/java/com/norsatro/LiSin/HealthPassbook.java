/*
 * Lets a user download health passbook data through SdkClient, decrypt it, and pass it on to a
 * reminder screen. onCreate reads patient details from the intent, loads the bank key, creates the
 * SDK client and asks for consent, which gates both startSdk and fetchTickets. fetchTickets scans
 * shared preferences for File_Ticket_ keys and starts a download for each one. The download
 * callback supplies a salt, from which deriveKey builds the zip password; the newest zip in the
 * files directory is then extracted and its matching JSON is parsed by loadPassbook. Once data is
 * parsed, the manage button opens M14_I02_Healthy_Remind with the patient fields and the raw JSON.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import com.calvazo.mhbsdk.SdkClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPassbook extends ActivityParent implements View.OnClickListener {

    // 元件
    private ImageView healthPassbookImage;//       image_HealthPassbook

    private TextView messageView;//                HealthPassbookMsg
    private Button manageButton;//                 btn_healthy_manage
    private Button readButton;//                   btn_read_healthy
    private MessageDialog messageDialog;

    // 健保存摺
    protected String bankKey = "";
    /**
     * The salt arrives with each downloaded file in onFileReady and must be set before deriveKey
     * runs; derivedKey holds the resulting Base64 zip password.
     */
    protected String salt = "";
    protected String derivedKey = "";
    public Context  context = this;
    private SdkClient mhbSdk = null;
    /**
     * mhbJson keeps the trimmed JSON text as read, for forwarding to the manage screen;
     * passbookJson is the parsed form, and its key count decides whether data counts as loaded.
     */
    private String mhbJson = "";
    private  JSONObject passbookJson=new JSONObject();
    /**
     * Set by unzipWithPassword so unzipPassbook can stop before reading a JSON file that was never
     * extracted.
     */
    private boolean unzipFailed = false;
    /**
     * Wall-clock milliseconds recorded by startSdk; fetchTickets treats tickets whose numeric
     * suffix is larger as new, so this must be set before fetchTickets compares against it.
     */
    protected Long startTime;


    private String  hospitalId;
    private String  hospitalName;
    private String idNumber;
    private String  birthday;
    private String  userName = "";
    /**
     * Taken from the "reFlag" extra; when true, onCreate skips its startSdk call.
     */
    private Boolean reloadFlag = false;
    private Boolean hasNewTicket=false;
    /**
     * Gates startSdk and fetchTickets; only the consent dialog's positive button sets it true, and
     * it starts false for each new activity instance.
     */
    private  Boolean consentGiven=false;

    /**
     * Derives the zip password with PBKDF2-HMAC-SHA1 from bankKey and the salt's ASCII bytes,
     * using 1000 iterations and 256-bit output. The 32 key bytes encode to 44 Base64 characters
     * (11 groups of 4, the last padded), and trim removes the line break that Base64.DEFAULT
     * appends. A blank or whitespace-only salt returns "" without deriving anything.
     */
    private String deriveKey() {
        if (salt.trim().isEmpty())
            return "";

        String password = bankKey;
        byte[] saltByte = salt.getBytes(StandardCharsets.US_ASCII);
        SecretKeyFactory factory = null;

        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltByte, 1000, 256);
        SecretKey tmp = null;

        try {
            tmp = factory.generateSecret(spec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(tmp.getEncoded(), Base64.DEFAULT).trim();
    }

    /**
     * Shows the privacy notice as a non-cancelable dialog, so the user must agree or disagree.
     * show() returns at once, so callers continue before the choice is made. That is why agreeing
     * calls startSdk itself, while disagreeing leaves consentGiven false so the next image tap
     * shows the dialog again.
     */
    private void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("同意書")
                .setMessage("《安全掌握您的醫療資料─開啟全民健康保險健康存摺應用程式隱私權益告知聲明》\n" +
                        "您會來到此畫面，是因為您將透過本應用程式連結至衛生福利部中央健康保險署(以下" +
                        "稱健保署)開發之「全民健康保險健康存摺」(以下稱健康存摺)應用程式，您可以透" +
                        "過健康存摺取得您的醫療資料，並於下載至手機後交付給我們。為了幫助您瞭解本應" +
                        "用程式如何蒐集、處理及利用您的個人資料，請務必耐心看完以下說明：\n" +
                        "一、\t本應用程式是由 (範例醫療中心) 所開發，與健保署開發之健康存摺是兩個互" +
                        "相獨立之應用程式，彼此不具有任何委託關係，健康存摺不屬於本應用程式之一" +
                        "部分。\n" +
                        "二、\t您可以自由決定，是否自健康存摺應用程式下載您的醫療資料並交給我們，健" +
                        "保署不會追蹤您如何使用資料，因此，您必須對自己的決定負責。為了保護您的權" +
                        "益，建議您詳細閱讀本應用程式的使用及隱私規則。\n" +
                        "三、\t當您決定下載您的醫療資料並交給我們，本應用程式所屬之(範例醫療中心)絕" +
                        "不會提供、交換、出租或出售任何您交付的個人資料給其他個人、團體、私人企" +
                        "業或公務機關，但有法律依據者，不在此限。\n" +
                        "四、\t為保護您的資料，您必須在下載資料前輸入您的健康存摺帳號及密碼，確認您" +
                        "是健康存摺資料當事人。下載健康存摺資料前，請務必確認資料內容是否適於交付" +
                        "給我們，如果您不想讓我們知道，請不要下載資料。\n" +
                        "五、\t健康存摺資料是醫療院所向健保署申報全民健康保險費用所提供之資料，不是" +
                        "您個人完整的就醫資料，亦不是即時資料，如果您認為資料內容與您自己的認知有" +
                        "落差，建議不要下載並向就醫之醫療院所確認，以免造成您不必要之困擾。\n" +
                        "六、\t您有權利瞭解我們將如何蒐集、處理及利用您交給我們的資料，並且，依個人資" +
                        "料保護法之規定，您還可向我們行使查詢或請求閱覽、製給複本、補充或更正、" +
                        "停止蒐集、處理或利用或刪除您個人資料之權利。建議您瞭解並記住下列訊息及管道，以確保權益：\n" +
                        "(一)本應用程式係由(範例醫療中心)所開發；\n" +
                        "(二)本應用程式蒐集您自健康存摺下載資料之目的是提供就醫資訊的提醒功能；\n" +
                        "(三)本應用程式蒐集個人資料類別：牙科、健康檢查；\n" +
                        "(四)我們將依下列方式利用您所交給我們的資料\n" +
                        "    (期間、國內地區、對象及方式)\n" +
                        "(五) 您如欲行使相關權利可透過以下管道跟我們聯繫：\n" +
                        "   聯絡人、申請方式(親臨、郵寄或電話)、聯絡方式(電話、電子郵件信箱)、申請文件及處理程序。\n" +
                        "(六)當事人不提供資料將對其權益之影響。\n" +
                        "七、\t本告知事項將依據法律修正、相關技術發展及內部管理制度之調整而配合修改" +
                        "，以保障您的權益。當我們完成修改時，會立即刊登於本應用程式中，並以醒目標" +
                        "示提醒您前往點選閱讀。\n" +
                        "八、\t您應該妥善保管載具(手機、平板電腦或電腦等)、帳號、密碼，並僅限於自己" +
                        "使用。如果您有任何疑慮，建議您不要啟動本功能。\n")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        consentGiven=true;
                        Toast.makeText(HealthPassbook.this.context, "啟動健康存摺中...", Toast.LENGTH_SHORT).show();
                        startSdk();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        consentGiven=false;
                        Toast.makeText(HealthPassbook.this.context, "無權限使用健康存摺!", Toast.LENGTH_SHORT).show();
                    }
                });
        builder.show();
    }

    /**
     * Returns the most recently modified file in the app's files directory whose extension, the
     * text after the last dot, equals "zip" ignoring case, so "A.ZIP" qualifies and "a.zip.bak"
     * does not.
     */
    public File findLatestZip() {
        File directory = new File(getFilesDir().getPath());
        File[] files = directory.listFiles();

        ArrayList<File> zipFiles = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            String extension = files[i].getName().substring(
                    files[i].getName().lastIndexOf(".") + 1,
                    files[i].getName().length());

            if (extension.toLowerCase().equals("zip")) {
                zipFiles.add(files[i]);
                Date lastModified = new Date(files[i].lastModified());
            }
        }

        // Sorts ascending by modification time; returning the sign of the long difference avoids
        // casting it to int.
        Collections.sort(zipFiles, new Comparator<File>() {
            @Override
            public int compare(File object1, File object2) {
                long diff = object1.lastModified() - object2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }
        });

        // The last is the newest. Throws IndexOutOfBoundsException when the directory holds no
        // .zip file.
        return zipFiles.get(zipFiles.size() - 1);
    }

    /**
     * Extracts with derivedKey, then reads the JSON named after the zip's base name in lower case:
     * "Passbook.ZIP" leads to "passbook.json". If extraction leaves no such file directly in the
     * files directory, readFileContent returns "" and nothing is loaded.
     */
    public void unzipPassbook(File file) {
        unzipWithPassword(file, derivedKey);
        if (unzipFailed)
            return;
        loadPassbook(file.getName().substring(0, file.getName().lastIndexOf(".")).toLowerCase());
    }

    public void unzipWithPassword(File file, String password) {
        // Reset first so that a failure from an earlier archive does not block this one.
        unzipFailed = false;
        try {
            ZipFile zipFile = new ZipFile(file);

            // The password is applied only to encrypted archives; a plain zip extracts whatever
            // derivedKey holds.
            if (zipFile.isEncrypted())
                zipFile.setPassword(password);

            // Extracts every entry into the files directory, the same place readFileContent and
            // findLatestZip look.
            zipFile.extractAll(String.valueOf(getFilesDir()));
        } catch (ZipException e) {
            unzipFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Maps SDK error codes to messages and shows them in a MessageDialog. Codes are matched as
     * strings, so the leading zero in "092" to "099" matters; any code not listed leaves the
     * message empty and shows nothing.
     */
    public void showErrorCode(String errorCode) {
        String message = "";
        switch (errorCode) {
            case "101":
                message = "檔案數超過限制";
                break;
            case "102":
                message = "Api_Key 錯誤 ";
                break;
            case "103":
                message = "版本逾期";
                break;
            case "201":
                message = "儲存空間不足";
                break;
            case "202":
                message = "檔案尚未產製完成，稍等60秒。";
                break;
            case "203":
                message = "此File_Ticket已取檔完成，不可多次取檔";
                break;
            case "204":
                message = "檔案尚未產製完成";
                break;
            case "205":
                message = "取檔時 File_Ticket 不存在 ";
                break;
            case "206":
                message = "取檔時 File_Ticket 驗證失敗";
                break;
            case "092":
                message = "SDK（Android 版）不可於minSdkVersion23以下之環境 執行";
                break;
            case "093":
                message = "Library不提供被 Root裝置使 用";
                break;
            case "094":
                message = "Library(dexguard-runtime.aar)尚未匯入";
                break;
            case "095":
                message = "發生系統資料處理異常，請洽健保署聯絡窗口";
                break;
            case "096":
                message = "不支援模擬器開發使用";
                break;
            case "097":
                message = "發生不可預期之錯誤，請洽健 保署聯絡窗口";
                break;
            case "098":
                message = "無網路可使用，請確認是否開啟";
                break;
            case "099":
                message = "系統忙碌中，請稍後再試";
                break;
        }
        if (!message.equals("")) {
            messageDialog = new MessageDialog(this.context);
            messageDialog.show(message);
        }
    }

    /**
     * Reads a file from the app's files directory as one string. Lines are joined without
     * separators, which leaves JSON content intact; a missing or unreadable file yields "". Only
     * the name part is passed to openFileInput, so any path in fileName is reduced to its last
     * segment.
     */
    public String readFileContent(String fileName) {
        String ret = "";

        try {
            File file = new File(getFilesDir(), fileName);
            InputStream inputStream = context.openFileInput(file.getName());

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null)
                    stringBuilder.append(receiveString);

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (IOException e) {
        }

        return ret;
    }

    /**
     * Records startTime and registers a status listener on the SDK client whose callbacks do
     * nothing. Without consent it returns at once, and any exception, such as when mhbSdk is still
     * null, is swallowed.
     */
    public void startSdk() {
        if (consentGiven!=true)
            return;
        startTime=System.currentTimeMillis();
        try {
            mhbSdk.setStatusListener(new SdkClient.StatusListener() {
                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onDone() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the patient fields received in onCreate under the same keys, plus the raw passbook
     * JSON under "mhbJsonString", which is "" until loadPassbook has read a file.
     */
    public void openManageActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        bundle.putString("IDNumber", idNumber);
        bundle.putString("Birthday", birthday);
        bundle.putString("UserName", userName);
        bundle.putString("mhbJsonString", mhbJson);

        Intent intent = new Intent();
        intent.setClass(this, M14_I02_Healthy_Remind.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Only a non-empty JSON object switches the screen to the loaded state: status text set,
     * manage button shown, read button hidden and hasNewTicket cleared. mhbJson is assigned before
     * parsing, so malformed text still replaces it while passbookJson keeps its previous value.
     */
    public void loadPassbook(String zipName) {
        String fileContent = readFileContent(zipName + ".json");

        if (!fileContent.equals("")) {

            try {
                mhbJson = fileContent.trim().toString();
                passbookJson = new JSONObject(fileContent.trim().toString());
                if (passbookJson.length() > 0) {
                    messageView.setText("取得健康存摺資料");
                    manageButton.setVisibility(View.VISIBLE);
                    hasNewTicket=false;
                    readButton.setVisibility(View.INVISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Scans every entry in the shared preferences file named after the package and handles keys
     * starting with "File_Ticket_", whose remainder is read as a number.
     */
    public void fetchTickets()
    {
        if (consentGiven!=true)
            return;
        try {
            SharedPreferences sharedPref = getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Map<String, ?> keys = sharedPref.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                entry.getValue();
                String key = entry.getKey();
                if (key.startsWith("File_Ticket_"))
                {
                    // A ticket is new when its suffix exceeds startTime: with startTime 4000,
                    // "File_Ticket_5000" shows the read button and "File_Ticket_3000" does not. A
                    // suffix that is not a number throws, and the catch below ends the whole scan.
                    if (Long.valueOf(key.replace("File_Ticket_",""))>startTime)
                    {
                        hasNewTicket=true;
                        readButton.setVisibility(View.VISIBLE);
                    }
                    // A download is started for every ticket key, new or old.
                    mhbSdk.start(key, new SdkClient.DownloadListener() {
                        @Override
                        public void onFileReady(FileInputStream
                                                        inputStream,String salt) {
                            // The stream is not read here; the salt is stored first because
                            // deriveKey reads the field, then the newest zip in the files
                            // directory is extracted and loaded.
                            HealthPassbook.this.salt=salt;
                            HealthPassbook.this.derivedKey = deriveKey();
                            HealthPassbook.this.unzipPassbook(findLatestZip());
                        }
                        @Override
                        public void onError(String errCode) {
                            // Errors are shown through showErrorCode, which ignores codes it does
                            // not list.
                            HealthPassbook.this.showErrorCode(errCode);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_HealthPassbook:
                if (consentGiven!=true)
                {
                    showConsentDialog();
                }
                // Without consent this returns immediately, because the dialog above does not
                // wait; with consent it resets startTime.
                startSdk();
                // 接著讀取檔案
            case R.id.btn_read_healthy:
                // There is no break above, so tapping the image falls through to here and also
                // scans tickets, which again does nothing until consent is given.
                fetchTickets();
                break;
            case R.id.btn_healthy_manage:
                openManageActivity();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_passbook);

        // Toolbar
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.referral_query); // 標題文字

        // 取得上頁傳來的資料
        Bundle bundle  = this.getIntent().getExtras();
        // getExtras must return a bundle, so this activity expects to be started with these
        // extras; missing string keys leave the fields null, and a missing "reFlag" gives false.
        hospitalId     = bundle.getString("hospitalID");
        hospitalName   = bundle.getString("hospitalName");
        idNumber       = bundle.getString("IDNumber");
        birthday       = bundle.getString("Birthday");
        userName       = bundle.getString("UserName");
        reloadFlag     = bundle.getBoolean("reFlag");


        healthPassbookImage        = (ImageView) findViewById(R.id.image_HealthPassbook);
        healthPassbookImage.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.HealthPassbookMsg);



        manageButton = (Button) findViewById(R.id.btn_healthy_manage);
        manageButton.setOnClickListener(this);

        readButton   = (Button) findViewById(R.id.btn_read_healthy);
        readButton.setOnClickListener(this);
        readButton.setVisibility(View.INVISIBLE);

        if (hasNewTicket)
            readButton.setVisibility(View.VISIBLE);


        // The same decrypted key configures the SDK client and later serves as the PBKDF2
        // password.
        bankKey = EncryptedPrefs.getInstance(this.context).getDecrypted("healthBankKey");

        try {
            // If creating the client throws, mhbSdk stays null and later SDK calls fail inside
            // their catch blocks.
            mhbSdk = SdkClient.getInstance(this.context, bankKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (consentGiven!=true)
        {
            showConsentDialog();
        }

        // When nothing has been parsed yet, startSdk runs unless this is a reload; it still
        // returns early while consent has not been given.
        if (passbookJson.length()==0)
        {
            if (reloadFlag!=true)
                startSdk();
        }else
        {
            messageView.setText("取得健康存摺資料");
            manageButton.setVisibility(View.VISIBLE);
            readButton.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity re-scans tickets, which can mark new ones, then shows the read
        // button if a new ticket has been seen.
        fetchTickets();

        if (hasNewTicket)
            readButton.setVisibility(View.VISIBLE);
    }


}
