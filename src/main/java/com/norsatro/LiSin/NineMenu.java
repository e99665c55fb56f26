/*
 * Main launcher screen with nine buttons, each opening a feature activity for the currently
 * selected hospital. onResume reloads the hospital id and name from encrypted preferences into
 * fields, and every navigation method copies them into the extras of the intent it starts. Each
 * tap passes through onTouch, which shades the button while pressed and calls onClick on release;
 * onClick checks the network first and then routes by view id. Login state decides whether member
 * features open the member menu or member registration. onActivityResult shows error text returned
 * under request code 12.
 */
package com.norsatro.LiSin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norsatro.LiSin.dataclass.EMemberFuncType;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.HospitalInfo;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;

public class NineMenu extends ActivityParent implements View.OnClickListener, View.OnTouchListener {
    private MessageDialog alertHelper;
    private String hospitalId;
    private String hospitalName;

    private View.OnClickListener listener_test = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NineMenu.this, LisinActivity.class);
            intent.putExtra("noAnimation", true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.nine_menu);

        alertHelper = new MessageDialog(activityContext);
        this.setFinishOnTouchOutside(false);

        bindButtons();
    }

    void bindButtons(){
        // Every button gets both listeners: touches reach onClick through onTouch, and the click
        // listener serves clicks that do not arrive as touches.
        Button btnReg = (Button) findViewById(R.id.btn_reg);
        Button btnRecord = (Button) findViewById(R.id.btn_record);
        Button btnQuery = (Button) findViewById(R.id.btn_query);
        Button btnProcess = (Button) findViewById(R.id.btn_process);
        Button btnSetting = (Button) findViewById(R.id.btn_setting);
        Button btnPayment = (Button) findViewById(R.id.btn_patientguide);
        Button btnHosInfo = (Button) findViewById(R.id.btn_hospinfo);
        Button btnNews = (Button) findViewById(R.id.btn_news);
        Button btnRefilling = (Button) findViewById(R.id.btn_refilling);
        btnReg.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        btnHosInfo.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnReg.setOnTouchListener(this);
        btnRecord.setOnTouchListener(this);
        btnQuery.setOnTouchListener(this);
        btnProcess.setOnTouchListener(this);
        btnSetting.setOnTouchListener(this);
        btnPayment.setOnTouchListener(this);
        btnHosInfo.setOnTouchListener(this);
        btnNews.setOnTouchListener(this);

        btnRefilling.setOnClickListener(this);
        btnRefilling.setOnTouchListener(this);
    }

    private void openRegisterPage() {
        Bundle bundle = new Bundle();
        // Register, process and refill pass the id under "hospitalID", while query, news, member
        // and setting pages pass it under "hospital".
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent i = new Intent(this, M03_I21_Reg_Register.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openQueryPage() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent i = new Intent(this, M04_i07_Reg_Query.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openNewsPage() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        // The news button opens the referral query activity.
        Intent i = new Intent(this, M13_I01_Referral_Query.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openProcessPage() {
        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent i = new Intent(this, M06_I13_CallAllQryList.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openHospitalSite() {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.hospital.example/"));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity throw when Chrome is absent, and the catch
        // clears the package so the system can choose a viewer.
        intent.setPackage("com.android.chrome");
        try {
            // Started through activityContext; NEW_TASK lets the browser run in its own task.
            activityContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed
            // so allow user to choose instead
            intent.setPackage(null);
            activityContext.startActivity(intent);
        }
    }

    private void openRefillPage() {
        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent i = new Intent(this, M12_I02_Prescription_Number.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Both branches build the same extras, including funcType under "fastVal"; only the target
     * differs, member registration when not logged in and the member menu when logged in. funcType
     * is Member for the record button and Pay for the patient guide button.
     */
    private void openMemberFunction(EMemberFuncType funcType) {
        Bundle bundle;
        Intent intent;

        MemberPreferences preferences = new MemberPreferences(activityContext);
        if (!preferences.isLoggedIn()) {
            bundle = new Bundle();
            bundle.putString("hospital", hospitalId);
            bundle.putString("hospitalName", hospitalName);
            bundle.putSerializable("fastVal", funcType);

            intent = new Intent(this, M15_I00_Member_Reg.class);
        } else {
            bundle = new Bundle();
            bundle.putString("hospital", hospitalId);
            bundle.putString("hospitalName", hospitalName);
            bundle.putSerializable("fastVal", funcType);

            intent = new Intent(this, M15_I02_Member_Menu.class);
        }

        intent.putExtras(bundle);
        startActivity(intent);

        return;
    }

    private void openSettingPage() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent i = new Intent(this, M00_I02_MySetting.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    private boolean checkNetwork() {
        // With no network the Err01 message is shown and the caller aborts, so no navigation
        // starts offline.
        if (!AppUtils.isNetworkAvailable(getApplicationContext())){
            new MessageDialog(NineMenu.this.activityContext).show(AppUtils.getErrorMessage(activityContext, "Err01", ""));
            return false;
        }
        return true;
    }

    private void loadHospitalInfo() {

        Bundle bundle = getIntent().getExtras();

        // The selection is read from encrypted preferences, not from the launch extras, so a
        // hospital chosen elsewhere takes effect on the next resume.
        String hospitalId = EncryptedPrefs.getInstance(this).getDecrypted("selectHospitalID");
        String hospitalName = EncryptedPrefs.getInstance(this).getDecrypted("selectHospitalName");

        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;

        HospitalInfo obj = new HospitalInfo(hospitalId, hospitalName);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the fields match the latest selection before any tap is
        // handled.
        loadHospitalInfo();
    }

    @Override
    public void onClick(View v) {

        // Every button, including settings and the hospital site, must pass the network check.
        if (!checkNetwork()) return;

        switch (v.getId()) {
            case R.id.btn_reg:
                openRegisterPage();
                break;
            case R.id.btn_record:
                openMemberFunction(EMemberFuncType.Member);
                break;
            case R.id.btn_query:
                openQueryPage();
                break;
            case R.id.btn_news:
                openNewsPage();
                break;
            case R.id.btn_process:
                openProcessPage();
                break;
            case R.id.btn_hospinfo:
                openHospitalSite();
                break;
            case R.id.btn_setting:
                openSettingPage();
                break;
            case R.id.btn_patientguide:
                openMemberFunction(EMemberFuncType.Pay);
                break;
            case R.id.btn_refilling:
                openRefillPage();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 12 with RESULT_OK is handled: a non-empty "errMsg" extra is shown as
        // is, and an empty one is replaced by the generic Err08 message.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 12:
                    String msg = data.getExtras().getString("errMsg");
                    if(!"".equals(msg)) {
                        alertHelper.show(msg);
                    } else {
                        alertHelper.show(AppUtils.getErrorMessage(this, "Err08", ""));
                    }
                    break;
            }
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event){

        // Always true, so the view's own touch handling, which would fire its click listener,
        // never runs for these buttons; the onClick call on ACTION_UP takes its place.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Multiplying the background by a grey darkens the button while the finger is
                // down; the filter is cleared again on release.
                v.getBackground().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                v.getBackground().clearColorFilter();
                // The release goes through the same network check and dispatch as a click.
                onClick(v);
                break;
            }
        }
        return result;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = super.onTouchEvent(event);

        return result;
    }
    /**
     * onPause, onDestroy and onNewIntent only forward to the base class and add no behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }
}
