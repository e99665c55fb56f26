/*
 * Looks up whether a person is a registered member of a hospital. The screen reads the hospital
 * id, the hospital name and a function type from its intent. If the stored session is already
 * logged in, it goes straight to the member menu. Otherwise it shows a consent dialog that must be
 * answered, then lets the user enter an ID number and pick a birthday. The query button checks
 * both inputs, runs the web-service lookup on a background thread and passes the outcome to a
 * main-thread handler through the shared memberFound field. A match opens the verification screen
 * with the same hospital extras.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norsatro.LiSin.AppUtils.DatePickerHelper;
import com.norsatro.LiSin.dataclass.EMemberFuncType;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M15_I00_Member_Reg extends ActivityParent implements View.OnClickListener{

    /**
     * Kept as a field so onDestroy can dismiss a dialog that is still showing when the screen goes
     * away.
     */
    private ProgressDialog progressDialog;

    /**
     * birthday holds the converted value from the picker and is handed back to the picker as its
     * current date; the lookup itself reads the button's text instead.
     */
    private String hospitalId, hospitalName, birthday;
    /**
     * Passed on unchanged to whichever screen this one opens next.
     */
    private EMemberFuncType fastValue;

    private EditText idNumberInput;
    private Button birthdayButton, queryButton;

    private MessageDialog messageDialog;
    private MemberPreferences sessionStore;

    /**
     * Written by the lookup thread and read by the handler, which only runs after the thread has
     * set it and sent message 0.
     */
    private boolean memberFound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m15_i01_member_reg);

        TitleBar titleBar = new TitleBar(M15_I00_Member_Reg.this);
        titleBar.setTitle(R.string.member_reg);

        // The extras are expected to be present; hospital and hospitalName are copied into every
        // outgoing intent, and fastVal is read back as a serializable enum.
        Bundle bundle = this.getIntent().getExtras();
        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");

        fastValue = (EMemberFuncType) bundle.get("fastVal");

        messageDialog = new MessageDialog(activityContext);

        // Empty until a date is picked, so the first picker call receives an empty current value.
        birthday = "";

        sessionStore = new MemberPreferences(activityContext);
        // A logged-in session forwards and returns before any view is bound or the consent dialog
        // is shown, so the input fields stay null and no click listener is ever registered.
        if (sessionStore != null && sessionStore.isLoggedIn()) {
            openMemberMenu();
            return;
        }

        idNumberInput = (EditText) findViewById(R.id.edt_m15i01_id_num);
        // LengthFilter(10) refuses edits beyond ten characters, and AllCaps uppercases letters as
        // they are typed, so typing a123 shows A123.
        idNumberInput.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(10),
                new InputFilter.AllCaps()
        });

        birthdayButton = (Button) findViewById(R.id.btn_m15i01_Birthday);
        birthdayButton.setOnClickListener(this);

        queryButton = (Button) findViewById(R.id.btn_m15i01_query);
        queryButton.setOnClickListener(this);

        // Shown every time the screen is created without a logged-in session.
        showConsentDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m15i01_query:
                queryMember();
                break;
            case R.id.btn_m15i01_Birthday:
                pickBirthday();
                break;
        }
    }

    /**
     * Validates the two inputs, then shows a blocking progress dialog while the membership check
     * runs off the main thread.
     */
    private void queryMember() {
        String idNumber = idNumberInput.getText().toString().trim();
        // This local shadows the birthday field: the lookup and the next screen get the displayed
        // button text, not the converted value.
        String birthday = birthdayButton.getText().toString().trim();
        String missData = "";

        if (idNumber.length() == 0)
            missData += getResources().getString(R.string.id_number);

        // With both inputs empty, the message is please_input_this followed by the id_number text,
        // a newline and PleaseInputBirthday; with only one empty, no newline is added.
        if (birthday.length() == 0) {
            if (!missData.equals("")) missData += "\n";
            missData += getResources().getString(R.string.PleaseInputBirthday);
        }

        if (!missData.equals("")) {
            messageDialog.showMessage(getString(R.string.please_input_this).
                    toString() + missData);
            return;
        }

        final CCallWebServices webServices = new CCallWebServices();
        progressDialog = ProgressDialog.show(M15_I00_Member_Reg.this, "",
                getString(R.string.loading), true);

        // Created here on the main thread because queryMember runs from onClick, so handleMessage
        // also runs on the main thread, where dialogs and activities can be started.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // A screen destroyed during the lookup shows nothing; rotation keeps the screen
                // (configChanges in the manifest), so its result still arrives here.
                if (isDestroyed()) return;
                // A non-empty error code wins over the lookup result: the error is shown and
                // memberFound is ignored.
                if (!webServices.errorCode.equals("")) {
                    messageDialog.showError(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webServices.errorMessage), null);
                } else {
                    if (msg.what == 0) {
                        if (memberFound) {
                            Bundle bundle = new Bundle();
                            bundle.putString("hospital", hospitalId);
                            bundle.putString("hospitalName", hospitalName);
                            // idNumber and birthday are the values captured when the button was
                            // pressed.
                            bundle.putString("idNumber", idNumber);
                            bundle.putString("birthday", birthday);
                            bundle.putSerializable("fastVal", fastValue);
                            Intent intent = new Intent(M15_I00_Member_Reg.this, M15_I01_Member_Verify.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from verification does
                            // not return here.
                            finish();
                        } else {
                            messageDialog.showMessage("查無個人資訊!!");
                        }
                    }
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {
                // The thread reads the inputs again; they match the validated values unless the
                // user edits them before the thread runs.
                String idNumber = idNumberInput.getText().toString().trim();
                String birthday = birthdayButton.getText().toString().trim();

                // A blocking network call; the handler is only notified after it returns.
                memberFound = webServices.checkPersonal(hospitalId, idNumber, birthday, activityContext);
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private void pickBirthday() {
        DatePickerHelper.showBirthdayPicker(this, birthday, new lib.datetime.picker.OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int index, int id, String value) {
                // An empty or missing selection leaves the previous birthday and button text
                // unchanged.
                if (value == null || value.equals("")) return;
                // The field stores the value converted between the two date patterns, while the
                // button below shows the value as the picker returned it.
                birthday = AppUtils.formatDateWeekdayPattern(M15_I00_Member_Reg.this, value, "yyyy/MM/dd", "yyyyMMdd", 99);
                birthdayButton.setText(value);
            }
        });
    }

    private void openMemberMenu() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        bundle.putSerializable("fastVal", fastValue);
        Intent intent = new Intent(M15_I00_Member_Reg.this, M15_I02_Member_Menu.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing menu instance in the task and removes the
        // activities above it; setFlags replaces any flags set earlier, and addFlags then adds the
        // no-animation flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showConsentDialog(){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        // Not cancelable, so the back key and outside touches cannot dismiss it; the user must
        // press one of the two buttons.
        builder.setTitle("同意書")
                .setMessage("\n示範醫療中心行動掛APP隱私權政策及用戶個人資料蒐集、處理、利用宣告與同意\n" +
                        "感謝您下載本應用程式並歡迎您使用本服務。我們認為您的隱私至關重要，為保護您的隱私與個人資料，依照適用法律的要求制定本隱私權政策，向您告知並徵求您對我們蒐集、處理及利用您個人資料的同意。敬請您詳閱並遵守本隱私權政策全文內容。\n" +
                        "隱私權政策內容，包括本應用程式如何處理在您使用本服務時收集到的個人識別資料。隱私權政策不適用於本應用程式以外的相關連結應用程式或網站，也不適用於非本應用程式所委託或參與管理的人員。我們可能出於各種原因而不定時修訂本政策，以反映出本服務的變化及遵循相關法律，修正後的條款將刊登於本應用程式中，或透過其他方式通知您。當您持續使用本服務時，將視為您已閱讀、聊解並同意最新版本的隱私權政策。\n" +
                        "\n" +
                        "一、 個人資料之收集\n" +
                        "\n" +
                        "本政策適用於您造訪、瀏覽或以其他方式使用本服務時，向我們提供或由我們所蒐集的個人資料；以及本服務中其他用戶所提供有關您的個人資料。\n" +
                        "\n" +
                        "收集目的：\n\n" +
                        "為了向您進行身分確認、聯絡、服務提供，同時為了改善您的醫療服務並提升我們的醫療服務品質，我們可能基於以下目的對您進行個人資料之蒐集：\n\n" +
                        "1. 保健醫療服務，包括您提供授權資訊給診掛號查詢、慢籤領藥、線上健康聲明書(TOCC) 及轉診資訊，使其可利用該資訊提供醫療服務給您。\n\n" +
                        "2. 個人健康管理服務，包含但不限使用電子量測裝置、智慧型穿戴裝置或其他量測設備，自行進行量測並將結果以手動或自動方式傳輸至您的行動通訊裝置與本應用程式，本服務將蒐集您所提供之量測結果並依照您所使用之服務及功能所需進行使用。\n\n" +
                        "4. 訊息通知與行銷，示範醫療中心可利您所提供的個人資訊，提供行銷或推廣資訊給您，也可讓我們通知您最新公告、系統更新和不時提供之衛教資訊傳達或健康情形訪問調查等活動。\n\n" +
                        "5. 上述目的以外之蒐集、處理及利用，將另外取得您的同意後進行。\n\n" +
                        "收集範圍：\n\n" +
                        "個人資料之類別與內容可包括以下所列者，但我們將僅蒐集為達上開目的所需之個人資料：\n\n" +
                        "1. 辨識個人者：如姓名、電話、手機號碼及病歷號碼等。\n\n" +
                        "2. 政府資料中之辨識者：如身分證字號、護照號碼等。\n\n" +
                        "3. 個人描述：如出生年月日、年齡、性別等。\n\n" +
                        "4. 身體描述：如身高、體重、血型等。\n\n" +
                        "5. 健康紀錄：如醫療報告、治療與診斷紀錄、檢驗結果、處方箋、用藥資訊、生理量測數據等。\n\n" +
                        "6. 您使用本服務的記錄，包括但不限於瀏覽及點選記錄、裝置類型、地理定位、IP位置、使用時間、Cookie資料、行動應用程式識別碼等。\n\n" +
                        "二、個人資料之處理及利用\n\n" +
                        "期間：您要求停止使用個人資料為止。惟若為提供及完成客戶支援服務、為留存您同意本政策之紀錄及為符合適用法律之規定或履行法定義務，為達上開目的所合理需要，我們將在您停止使用本服務後繼續留存您的個人資料。\n\n" +
                        "對象：我們以及我們的服務供應商（包括應用程式及資訊系統之開發、設計、維護者、資訊提供者、專業顧問、分析管理者等）。我們僅會提供其必要之訊息，其他非必要提供之訊息，我們會將個人資料去識別化。\n\n" +
                        "方式：\n\n" +
                        "1. 以相關技術向您傳送驗證碼通知或其他訊息以核實您的身分，並維護、更新您的個人資料；\n" +
                        "2. 以相關技術與資訊系統進行連結、資料交換、取得您的資料，以建立、維護、更新您在資訊系統中之資訊，或依照您所要求之服務內容，提供輸入、儲存、辨識、下載您的個人資料等功能與服務；\n\n" +
                        "3. 以相關技術在您要求使用本服務或客戶支援時做出回應；\n\n" +
                        "4. 以相關技術監控、發現並制止未經授權使用服務、不正當獲取服務或濫用本服務等行為；\n\n" +
                        "5. 核實身份驗證碼請於有效期限內進行行動裝置綁定以完成服務啟用，服務登\n  入半年後，將再次登出。若密碼遺忘或驗證逾期皆須重新到院臨櫃申請。\n" +
                        "6. 臨櫃申請：由本人備妥身份證及健保卡，親洽本院櫃台申請，並依櫃檯人指\n  示進行行動裝置綁定以完成服務啟用。\n" +
                        "\n" +
                        "三、您的選擇與權利\n" +
                        "\n" +
                        "一. 就您的個人資料，根據適用法律，您有權向我們要求：\n\n" +
                        "1. 查詢或閱覽；\n\n" +
                        "2. 製給複製本；\n\n" +
                        "3. 補充或更正；\n\n" +
                        "4. 停止蒐集、處理或利用；\n\n" +
                        "5. 刪除您的個人資料。\n\n" +
                        "您可以在任何時候在您的應用程式中直接操作，或透過我們的電子郵件信箱（service@clinic.example）或客服專線與我們取得聯繫，以行使上述權利或適用法律賦予的其他權利。一經核實您的身分，我們將在合理的期間內根據相關法律就您的要求予以回覆。\n" +
                        "\n" +
                        "您可選擇提供我們資訊與個人資料之範圍，若您選擇不提供本服務中個別功能所要求的資訊或個人資料，或您對於您個人資料願意與我們分享的程度願意於本服務中揭露的程度改變，而要求我們停止蒐集、停止使用或刪除您過去所提供之資訊或個人資料，則依照我們蒐集或使用該項資訊或個人資料之用途，您使用本應用程式及本服務之體驗可能受到影響，包括但不限於部分應用程式功能可能受到限制，或無法使用特定功能等。\n" +
                        "\n" +
                        "四、個人資料之安全及保護\n" +
                        "\n" +
                        "我們制定並遵守隱私權政策，依適用法律規定保護您的隱私和個人資料安全，且採取合理的措施來保護我們收集的個人資料，伺服器設有防火牆、防毒系統、其他相關資訊安全設備及必要的安全防護措施，以防止網路非法入侵、破壞或竊取資料。\n" +
                        "\n" +
                        "由於任何電子傳輸方法或資料儲存方法都不是無懈可擊，我們無法擔保您的個人資料在系統傳輸或儲存過程中百分之百安全，不被攻擊。\n" +
                        "\n" +
                        "為協助保護您的隱私和個人資料安全，我們需要您的協助。請不要將您的密碼或個人資料告知未經您允許之他人或使用與其他服務相同的密碼。同時，若您懷疑本服務出現任何未經授權使用您個人資料的行為，或任何其他不安全行為，請通知我們。\n" +
                        "\n" +
                        "五、您的確認與同意\n" +
                        "\n" +
                        "您已詳細閱讀、瞭解、確認並同意本政策之全部條款與關聯文件，並會隨時注意本政策之更新及相關通知。當您下載、開啟、登入本應用程式或以其他任何形式使用本服務，即表示您已經以電子簽章法所定之電子文件發出同意本政策條款之書面意思表示，這代表您確認您本人即為您使用之電子設備、行動裝置或電子郵件信箱帳戶之擁有者，且為個人資料之當事人、提供者及/或本政策通知之收件人本人，並已詳細閱讀、瞭解、確認並同意本政策所述之全部內容，且同意我們在適用法律允許之範圍內，依照本政策蒐集與使用您的個人資料，相關之意思表示，均是您本人所為。我們會留存您的同意紀錄，以作為後續證明您同意本政策內容之資料。\n\n\n")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Agreeing only shows a toast; the registration form underneath stays
                        // open.
                        Toast.makeText(activityContext, "歡迎加入", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int arg1) {
                        Toast.makeText(activityContext, "無權限使用!!", Toast.LENGTH_SHORT).show();
                        // Refusing consent leaves this screen for the banner menu.
                        backToBannerMenu();
                    }
                });

        builder.show();
    }

    public void backToBannerMenu() {
        Bundle param = new Bundle();
        // The banner menu receives the id under the key hospitalID.
        param.putString("hospitalID", hospitalId);
        param.putString("hospitalName", hospitalName);

        Intent intent = new Intent(super.getApplicationContext(), ThreeBannerMenu.class);
        // CLEAR_TOP returns to an existing banner menu in the task and removes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(param);
        startActivity(intent);
        finish();
    }
}
