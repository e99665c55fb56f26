/*
 * Shows one referral's text and offers three actions: a map route to the receiving hospital, the
 * reminder screen with all referral fields, or reporting the visit to the server. Every field
 * comes from extras filled by the referral list screen. onCreate also joins five of them
 * (hospitalId, refHospitalId, refDate, refId, idNumber) into lookupKey; for example,
 * "A","B","C","D","E" gives "ABCDE". After a successful status update, the handler looks up the
 * locally stored reminder for that key; when one exists, it deletes the reminder and cancels its
 * alarm. It then shows a confirmation whose button closes the screen. The map action needs a
 * location permission, and without one it requests fine location instead.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norsatro.LiSin.dataclass.MemberNotice;
import com.norsatro.LiSin.maps.GeoPoint;
import com.norsatro.LiSin.util.model.AddressLocator;
import com.norsatro.LiSin.util.model.AlertStore;
import com.norsatro.LiSin.util.model.LocalRecordDao;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.Locale;

public class M13_I03_Referral_Inf_tools extends ActivityParent implements View.OnClickListener {

    // 提醒紀錄查詢鍵值
    private String lookupKey;
    // 地圖按鈕
    private Button mapButton;
    // 設定提醒按鈕
    private Button reminderButton;
    // 轉診單狀態更新按鈕
    private Button medicalButton;
    private ProgressDialog progressDialog;
    /**
     * Written by the worker thread in loadStatusFromServer; success is judged by
     * webService.errorCode, not by this value.
     */
    private String updateResult;

    /**
     * Shows both the server error and the success confirmation.
     */
    private MessageDialog alertHelper;

    // 登入的身分證號碼
    private String idNumber;
    /**
     * Arrives with slashes; they are stripped only when the birthday is sent to the server.
     */
    private String birthday;
    // 是否第一次登入 Y 是第一次登入 N 不是第一次登入
    private String strisFirst;
    // 醫院代碼
    private String hospitalId;
    // 醫院名稱
    private String hospitalName;
    // 轉入的醫院代碼
    private String refHospitalId;
    // 轉入的醫院名稱
    private String refHospitalName;
    // 地址
    private String refMapStr;
    // 地址坐標
    private String refMapCoordinate;
    // 轉入之醫院可開始就診的起始時間
    private String refStartDate;
    // 轉入之醫院可開始就診的歸結時間
    private String refEndDate;
    // 發文日期
    private String refDate;
    // 轉診單號
    private String refId;
    // 轉診通知內容
    private String refText;
    // 病歷號碼
    private String patNumber;
    // 身份證號碼 OR 病歷號碼: 1:病歷號碼
    private String idType;

    /**
     * Turns integer micro-degrees into "lat,lng" degrees, and returns "" when geocoding gave no
     * point. For example, latitudeE6 25033000 and longitudeE6 121500000 give "25.033,121.5".
     */
    private String formatCoordinates( GeoPoint geoPoint ) {
        String coordStr = "";
        if ( geoPoint == null ) {
            return coordStr;
        }

        try {
            double latitude = ( double ) geoPoint.getLatitudeE6() / 1E6;
            double longitude = ( double ) geoPoint.getLongitudeE6() / 1E6;
            coordStr = String.valueOf( latitude ) + "," + String.valueOf( longitude );
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
        return coordStr;
    }

    /**********************************************************************
     *  method : cancelAlarm
     *  description : 取消註冊
     * *********************************************************************
     */
    private void cancelAlarm( String alertId ) {
        // alertId comes from queryRemainingCount, so "0" (no stored record) skips both the delete
        // and the cancel.
        if( Integer.valueOf( alertId ) > 0 ) {
            // 更新資料庫
            saveReminder( alertId );

            //更新AlarmManager
            Intent intent = new Intent("com.norsatro.LiSin.action.BC_ACTION").setClass(context, CHospitalReceiver.class);

            // The request code, action and receiver must match those used when the alarm was
            // scheduled. Otherwise the PendingIntent matches no alarm and cancel does nothing.
            PendingIntent sender = PendingIntent.getBroadcast( context, Integer.valueOf(alertId), intent, PendingIntent.FLAG_IMMUTABLE);
            // Cancelling a PendingIntent that matches no alarm is a no-op for AlarmManager.
            AlarmManager alarmManager = ( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**********************************************************************
     *  method : saveReminder
     *  description : 更新資料庫
     * *********************************************************************
     */
    private void saveReminder( String alertID ) {
        // 本機資料儲存服務
        AlertStore ls = new AlertStore( context );

        // A failed delete is logged and the store closed. The caller still goes on to cancel the
        // alarm.
        try {
            // 更新資料
            ls.deleteByAlertId(alertID);
        } catch (Exception ex) {
            // 關閉本機資料儲存服務
            try {
                ls.closeIfOpen();
            } catch (Exception exx) {
                exx.printStackTrace();
            }
            ex.printStackTrace();
        }
    }

    /**
     * Finds the local record for this hospital and key, and returns its notice id as text, or "0"
     * when none exists or the lookup throws. The store is closed on both paths.
     */
    private String queryRemainingCount( String keys ) {
        String listString = "";
        MemberNotice aRecord = null;

        // 本機資料儲存服務
        LocalRecordDao medicinestore = new AlertStore(context);
        new MemberNotice();
        try {
            aRecord = medicinestore.findByKeys(hospitalId, keys);
            if (aRecord == null) {
                listString = "0";
            } else {
                listString = String.valueOf(aRecord.getNoticeId());
            }
            medicinestore.closeRealm();
        } catch (Exception ex) {
            ex.printStackTrace();
            // 關閉本機資料儲存服務
            try {
                medicinestore.closeRealm();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            listString = String.valueOf(0);
        }
        return listString;
    }

    /**
     * Checks the location permissions again, because requestLocationThenOpenMap is not the only
     * route to this method. With neither permission granted it returns without opening anything.
     */
    private void openMapAt( String address ) {
        getApplicationContext();
        // Get a reference to the LocationManager object.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // set the data for the intent as a location specified
        // by address.
        Intent intent = new Intent();
        // A failed geocode yields a null point, so the route URI then carries an empty coordinate
        // before the hospital name.
        GeoPoint geopoint = AddressLocator.geocodeAddress(address, context);
        // Builds a directions URI of the form "daddr=lat,lng (hospital name)", for example
        // "daddr=25.033,121.5 (Name)", and hands it to any app that handles VIEW.
        String uri = String.format(Locale.TRADITIONAL_CHINESE, "http://maps.google.com/maps?daddr=%s (%s)",
                formatCoordinates(geopoint),
                this.refHospitalName );

        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Runs only after the server accepts the status update, so a reminder is removed only for a
     * visit the server recorded.
     */
    private void updateReminderAlarm() {
        //更新資料庫
        String aString = queryRemainingCount( lookupKey );
        if( aString != null && !aString.equals("") ) {
            cancelAlarm( aString );
        }
    }

    /**
     * Either fine or coarse location is enough to open the map. When neither is granted, it
     * requests only fine location, with request code 100, and does not open the map in this call.
     */
    private void requestLocationThenOpenMap( String address ) {
        if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        100);
        } else {
            openMapAt( address );
        }
    }
    /**********************************************************************
     *  method : onCreate
     *  description : 初始化
     * *********************************************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m13_i03_referral_inf_tools);

        TitleBar title = new TitleBar(this);
        title.setTitle(R.string.referral_query);

        // Every referral field below comes from the list screen's extras; a launch without extras
        // makes getExtras return null and these reads throw.
        Bundle localBundle = this.getIntent().getExtras();

        //ref map
        mapButton = findViewById(R.id.btn_ref_map);
        mapButton.setOnClickListener(this);
        //reminder
        reminderButton = findViewById(R.id.btn_medical_reminder);
        reminderButton.setOnClickListener(this);
        //modify status
        medicalButton = findViewById(R.id.btn_have_medical);
        medicalButton.setOnClickListener(this);

        //textview
        TextView tView = findViewById(R.id.txt_m13i03_memo);

        hospitalId = localBundle.getString("hospitalID");
        hospitalName = localBundle.getString("hospitalName");

        // 登入的身分證號碼
        idNumber = localBundle.getString("IDNumber");
        // Only one of IDNumber and patNumber is non-empty, matching idType.
        patNumber = localBundle.getString("patNumber");


        birthday = localBundle.getString("Birthday");
        strisFirst = localBundle.getString("strisFirst");
        // Arrives as a String; "1" means the identity is a chart number.
        idType = localBundle.getString("idType");

        // 轉入的醫院代碼
        refHospitalId = localBundle.getString("refHospitalID");
        // 轉入的醫院名稱
        refHospitalName = localBundle.getString("refHospitalName");
        // 轉入之醫院地址
        refMapStr = localBundle.getString("refMapStr");
        // 轉入之醫院地址坐標
        refMapCoordinate = localBundle.getString("refMapCoordinate");
        // 轉入之醫院可開始就診的起始時間
        refStartDate = localBundle.getString("refStartDate");
        // 轉入之醫院可開始就診的歸結時間
        refEndDate = localBundle.getString("refEndDate");
        // 發文日期
        refDate = localBundle.getString("refDate");
        // 轉診通知內容(含檢查項目)
        refText = localBundle.getString("refText");
        // 轉診單號
        refId = localBundle.getString("refId");

        //the key for the reminder record
        lookupKey = String.format("%s%s%s%s%s",
                hospitalId, refHospitalId, refDate, refId, idNumber );

        //set textview with referral text
        tView.setText(refText);

        // Created last; lookupKey is already set by this point, so the update handler can find the
        // reminder.
        alertHelper = new MessageDialog(context);
    }

    /**********************************************************************
     *  method : openMap
     *  description : 開啟地圖
     * *********************************************************************
     */
    public void openMap() {
        // The address comes from the chosen referral record, not from the patient query.
        String refMapStr = this.refMapStr;
        requestLocationThenOpenMap(refMapStr);
    }

    /**********************************************************************
     *  method : openReminders
     *  description : 開啟設置提醒
     * *********************************************************************
     */
    public void openReminders() {
        // Forwards the same referral extras to the reminder screen; the ID number travels under
        // the key "idNumber" here.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        //prepare intent data for the Reminder intent
        bundle.putString("hospitalID", this.hospitalId);
        bundle.putString("hospitalName", this.hospitalName);

        bundle.putString("idNumber", this.idNumber);
        bundle.putString("patNumber", this.patNumber);

        bundle.putString("Birthday", this.birthday);
        bundle.putString("strisFirst", this.strisFirst);
        bundle.putString("idType", this.idType);

        //referral hospital
        bundle.putString("refHospitalID", this.refHospitalId);
        bundle.putString("refHospitalName", this.refHospitalName);
        bundle.putString("refMapStr", this.refMapStr);
        bundle.putString("refMapCoordinate", this.refMapCoordinate);

        //send referral start date
        bundle.putString("refStartDate", this.refStartDate);
        bundle.putString("refEndDate", this.refEndDate);

        //refDate
        bundle.putString("refDate", this.refDate);
        //referral text
        bundle.putString("refText", this.refText);
        //referral id
        bundle.putString("refId", this.refId);

        intent.setClass(this, M13_I04_Referral_Reminds.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**********************************************************************
     *  method : refreshStatus
     *  description : 刷新狀態
     * *********************************************************************
     */
    public void refreshStatus() {
        // Each press starts a new update request with its own dialog.
        loadStatusFromServer();
    }

    @Override
    public void onClick( View button ) {
        switch( button.getId() ) {
            case R.id.btn_ref_map: {
                openMap();
                break;
            }
            case R.id.btn_medical_reminder: {
                openReminders();
                break;
            }

            case R.id.btn_have_medical: {
                refreshStatus();
                break;
            }

        }
    }

    /**********************************************************************
     *  method : loadStatusFromServer
     *  description : 更新就醫狀況
     * *********************************************************************
     */
    private void loadStatusFromServer() {
        // A fresh service object per update, so errorCode reflects only this request.
        final CCallWebServices webService = new CCallWebServices();

        progressDialog = ProgressDialog.show( this, "", getString( R.string.loading ), true );
        // 開始取得訊息
        final Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On failure the screen stays open and the local reminder is left untouched.
                if( !webService.errorCode.equals("") ) {
                    progressDialog.dismiss();
                    String errorMessage = AppUtils.getErrorMessage(getApplicationContext(),"ErrUser", webService.errorMessage);
                    alertHelper.show( errorMessage, null );
                } else {
                    progressDialog.dismiss();
                    // Removes the matching reminder and its alarm before the confirmation appears.
                    updateReminderAlarm();
                    // Pressing the confirmation closes this screen and returns to the referral
                    // list, whose onResume refetches the records.
                    alertHelper.show( "就醫狀況已更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 回上一頁；關閉當前Activity
                            finish();
                        }
                    } );
                }
            };
        };

        // 新開另一執行緒
        ( new Thread() {
            public void run() {
                // 更新轉診單就醫狀態
                updateResult = webService.updateReferral(hospitalId, idNumber, birthday.replace("/",""), refDate, refHospitalId, refId, context);
                // The handler runs on the main thread, so it can dismiss the dialog and show the
                // result.
                messageHandler.sendEmptyMessage(0);
            };
        } ).start();
    }

}
