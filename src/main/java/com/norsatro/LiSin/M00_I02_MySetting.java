/*
 * Shows a settings screen with three Y/N toggles, a delete-all button and a link to the family
 * list, all kept in encrypted preferences. onCreate reads the stored flags into fields and checks
 * the toggles. saveSettingsAndFinish, reached by the back key or the title-bar back button, writes
 * the toggles back and reports the push flag to a web service on a worker thread. Delete-all asks
 * for confirmation first; the confirm listener then clears the repository, removes every
 * appointment record and cancels the alarm of each.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ToggleButton;

import android.support.percent.PercentRelativeLayout;

import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.view.ActionButton;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class M00_I02_MySetting extends ActivityParent implements
        OnClickListener {
    /**
     * Shared preference store: onCreate reads from it and saveSettingsAndFinish writes to it,
     * under the same case-sensitive keys.
     */
    private EncryptedPrefs settings; // 建立SharedPreferecn變數
    private String hospitalCode;
    private String hospitalName;

    private ToggleButton autoSaveToggle;
    private ToggleButton noticeToggle;
    private ToggleButton pushSaveToggle;

    private Button deleteAllButton;
    private String[] hospitalNames;
    /**
     * Each flag holds "Y" or "N" once saved; only "Y" checks its toggle in onCreate.
     */
    private String regAutoSave;
    private String autoNotify;
    private String fourPushSave;
    private MessageDialog loadingDialog;
    private PercentRelativeLayout familyEditLayout;
    /**
     * Passed as the confirm action of the delete warning, so data is removed only after the user
     * confirms.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            deleteAllData();
        }
    };

    /***
     * 刪除所有提醒
     */
    private void cancelAllAlarms() {
        // Stays null if findAll throws; the null check below then leaves the ID list empty and no
        // alarm is canceled.
        List<AppointmentDetail> appointmentDetailObjects = null;

        RegistrationDao registrationDao = new RegistrationDaoImpl(context);
        try {
            appointmentDetailObjects = registrationDao.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appointment numbers are copied before deleteAll, because the records cannot be read once
        // the table is cleared.
        ArrayList<String> dbRecordIDs = new ArrayList<String>();
        // 取得需要維護的Record
        if (appointmentDetailObjects != null && !appointmentDetailObjects.equals("")) {
            for (int i = 0; i < appointmentDetailObjects.size(); i++) {
                dbRecordIDs.add(String.valueOf(appointmentDetailObjects.get(i).getApptNo()));
            }
        }

        try {
            // A failure here is only printed, and the alarms below are still canceled.
            registrationDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 刪除所有提醒
        for (int c = 0; c < dbRecordIDs.size(); c++) {
            cancelAlarm(dbRecordIDs.get(c));
        }
    }

    /***
     * 刪除一個抓到的資料庫紀錄ID(recordID)讓ALARM不會繼續叫
     *
     * @param recordID
     */
    private void cancelAlarm(String recordID) {
        // 刪除資料庫個人資料
        deleteRecord(recordID);

        // The action, receiver class and request code must match those of the scheduled alarm, or
        // the cancel matches no PendingIntent.
        Intent myIntent = new Intent("com.norsatro.LiSin.action.BC_ACTION").setClass(context, CHospitalReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The record ID becomes the request code; Integer.valueOf throws NumberFormatException if
        // the ID is not a decimal integer, e.g. "12" gives 12.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                Integer.valueOf(recordID), myIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /***
     * 顯示刪除所有資料的警告
     */
    private void showDeleteWarning() {
        // 刪除的警告
        loadingDialog.showConfirmDialog("", getString(R.string.delete_warning), Gravity.CENTER, clickListener, "", null);
    }

    /***
     * 刪除資料庫中的記錄
     *
     * @param recordID
     */
    private void deleteRecord(String recordID) {
        RegistrationDao registrationDao = new RegistrationDaoImpl(context);

        // 刪除該筆資料
        try {
            // On failure the DAO is closed if open so no connection is left held; the error is
            // then only printed.
            registrationDao.deleteByAlertId(recordID);
        } catch (Exception e) {
            try {
                registrationDao.closeIfOpen();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            e.printStackTrace();
        }
    }

    private void deleteAllData() {
        RegistrationRepository registrationRepository;
        // Repository deletion runs first; cancelAllAlarms then clears the DAO table and the
        // alarms.
        registrationRepository = new RegistrationStore(M00_I02_MySetting.this);
        try {
            registrationRepository.deleteAll();
            // cancelAllAlarms catches its own DAO errors, so only errors from parsing IDs or
            // canceling alarms reach the catch below.
            cancelAllAlarms();
            loadingDialog.showMessage(R.string.delete_data);
        } catch (Exception e) {
            try {
                // Rolls back the repository work when any step fails; its own error is printed and
                // the failure message is still shown.
                registrationRepository.cancelTransaction();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
            loadingDialog.showMessage(R.string.delete_data_fail);
        }
    }

    private void openFamilyEdit() {
        boolean isNetworkWorking = AppUtils.isNetworkAvailable(getApplicationContext());

        // Without a network the error dialog "Err01" is shown and the family screen is not opened.
        if (!isNetworkWorking) {
            AlertDialog.Builder networkAlert = new AlertDialog.Builder (this);
            AppUtils.showErrorDialog(getApplicationContext(), "Err01", "", networkAlert);
            return ;
        }

        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode);
        bundle.putString("hospitalName", hospitalName);
        // The "fun" key set to "edit" is passed with the hospital code and name to the family list
        // screen.
        bundle.putString("fun", "edit");
        final Intent intent = new Intent(M00_I02_MySetting.this,
                M11_I02_My_Family_List.class);

        intent.putExtras(bundle);

        startActivity(intent);
    }

    /***
     * 儲存設定並關閉畫面
     */
    private void saveSettingsAndFinish() {
        /***
         * 取得HOSPITAL ID
         */
        getResources().getStringArray(R.array.hospital_id);
        // Array is re-read each save; the hospital ID array result is discarded.
        hospitalNames = getResources().getStringArray(R.array.hospital_name);
        // 把設定存入sharedpreferences內
        regAutoSave = autoSaveToggle.isChecked() ? "Y" : "N";
        // Keys must match those read in onCreate; the toggle state maps to "Y" when checked, else
        // "N".
        settings.putString("regAutoSave", regAutoSave);

        autoNotify = noticeToggle.isChecked() ? "Y" : "N";
        settings.putString("AutoNotify", autoNotify);

        fourPushSave = pushSaveToggle.isChecked() ? "Y" : "N";
        settings.putString("FourPushSave", fourPushSave);

        // 推播設定
        if(!fourPushSave.toString().equals("")) {
            // The web call runs on a worker thread, as Android rejects network access on the main
            // thread.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance(M00_I02_MySetting.this.context);
                    // Falls back to "0" when no server token has been stored yet.
                    String serverTokenId = encryptedPrefs.getString("serverTokenId", "0");

                    CCallWebServices cCallWebServices = new CCallWebServices();
                    cCallWebServices.updateTokenIdPushFlag(M00_I02_MySetting.this.getString(R.string.hospital_id),
                            serverTokenId, fourPushSave.toString(), M00_I02_MySetting.this.context);
                }
            };

            thread.start();
        }

        // The screen closes at once; the push-flag thread is not awaited and its outcome is not
        // reported here.
        finish();
    }

    /**
     * 偵測返回鍵按 下時所進行的事件
     */
    @Override
    public void onBackPressed() {
        // Back key saves the toggles before closing, the same as the title-bar back button.
        saveSettingsAndFinish();

    }

    /***
     * 按下時所進行的事件(Click)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) // 接收所按按鈕Button的id
        {
            case R.id.btn_m00i02_delete_all:
                // Shows the confirmation dialog only; deletion happens in its confirm listener.
                showDeleteWarning();
                break;

            case R.id.ll_family_edit:
                openFamilyEdit();
                break;
        }

    } // onClick

    /***
     * 一開始的事件
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m00_i02_my_setting);

        // 建立左方返回鍵
        ActionButton backAction = new ActionButton(0,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        saveSettingsAndFinish();
                    }
                }, R.drawable.back_button);

        // 新增Titlebar
        TitleBar titleBar = new TitleBar(M00_I02_MySetting.this);
        // 加入標題列(含有左上角按鈕)
        titleBar.setTitleWithLeftButton(R.string.set_system, backAction);

        Intent it = this.getIntent();
        Bundle bl = it.getExtras();
        // getExtras returns null when the starting intent has no extras, so callers must pass
        // "hospital" and "hospitalName".
        hospitalCode = bl.getString("hospital");
        hospitalName = bl.getString("hospitalName");

        loadingDialog = new MessageDialog(context);

        // 取得shareperfecres中的設定
        settings = EncryptedPrefs.getInstance(context);

        // Absent keys default to: auto-save "N", notify "Y", push "Y".
        regAutoSave = settings.getString("regAutoSave", "N");
        autoNotify = settings.getString("AutoNotify", "Y");
        fourPushSave = settings.getString("FourPushSave", "Y");

        autoSaveToggle = (ToggleButton) findViewById(R.id.btn_m00i02_autosave);
        noticeToggle = (ToggleButton) findViewById(R.id.btn_m00i02_autonitices);
        pushSaveToggle = (ToggleButton) findViewById(R.id.btn_m00i02_pushflagsave);

        deleteAllButton = (Button) findViewById(R.id.btn_m00i02_delete_all);

        // Both clickable views share this activity's onClick, which tells them apart by view ID.
        deleteAllButton.setOnClickListener(this);

        familyEditLayout = (PercentRelativeLayout) findViewById(R.id.ll_family_edit);

        familyEditLayout.setOnClickListener(this);

        getResources().getStringArray(R.array.hospital_id);
        hospitalNames = getResources().getStringArray(R.array.hospital_name); // 取得strings的陣列資料的Resource物件
        ArrayAdapter<String> hospitalList = new ArrayAdapter<String>(
                M00_I02_MySetting.this, R.layout.spinner_style,
                hospitalNames);
        hospitalList
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 語言
        String[] languageTypes = this.getResources().getStringArray(R.array.languageTypes);
        ArrayAdapter<String> langTypeList = new ArrayAdapter<String>(M00_I02_MySetting.this, R.layout.spinner_style, languageTypes);
        langTypeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 現在的修數據
        regAutoSave = settings.getString("regAutoSave", "");
        String currentLocale = Locale.getDefault().getCountry();

        settings.getString("regLangLocate", currentLocale);

        // Toggles are only ever set to checked; for "N" they keep the state given by the layout.
        if (regAutoSave.equals("Y")) {
            autoSaveToggle.setChecked(true);
        }
        if (autoNotify.equals("Y")) {
            noticeToggle.setChecked(true);
        }
        if (fourPushSave.equals("Y")) {
            pushSaveToggle.setChecked(true);
        }
    } // onCreate

} // M00_I02_MySetting.java
