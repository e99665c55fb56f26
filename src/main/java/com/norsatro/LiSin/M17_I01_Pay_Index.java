/*
 * Runs the entry screen for mobile payment. It either forwards straight to M17_I02_Pay_Menu or
 * walks the member through terms, consent and an optional health-member registration before doing
 * so. onCreate stores the device id and jumps to the pay menu when the session already allows it;
 * otherwise the OK button and the health-consent radio start background checks. Each check puts a
 * new CCallWebServices into the shared services field, shows a blocking progress dialog, runs on a
 * worker thread and posts a numbered message to messageHandler, which dismisses the dialog,
 * screens out an unverified member or a service error, and dispatches by number. OK leads to the
 * consent check (1), then the registration check (3), the prompt and the member-site URL (4); the
 * radio loads the terms (2).
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import org.json.JSONObject;

public class M17_I01_Pay_Index extends ActivityMemberAuthority implements View.OnClickListener {
    
    /**
     * Hospital code and name from the launching intent, passed on unchanged to the pay menu.
     */
    private String hospitalCode2;
    private String hospitalName4;
        
    private TextView  medicalText;
    private RadioButton termsCheck;

    private RadioButton   healthConsentRadio;
    private RadioGroup    healthConsentGroup;
    private   Button    okButton;
    
    /**
     * Replaced by each background check before its thread starts; messageHandler and checkNotPaid
     * read the current instance for the error code and the verification flag.
     */
    private CCallWebServices services;
    private ProgressDialog loadingDialog;
    private MessageDialog   messageDialog;
    /**
     * Set to true by saveDeviceIdAndAccept; onClick uses it to choose between retrying the direct
     * jump and running the consent check.
     */
    private Boolean termsRead;
    /**
     * Member-site address filled by checkMemberStatus; an empty value means openRegisterWebsite
     * opens nothing.
     */
    private String  registerUrl;
    /**
     * Copied from the "pay" authority flag in onCreate; false selects the real service call in
     * each worker, true selects the branch decided by runTestCase.
     */
    private Boolean payEnabled;
    
    /**
     * Records whether the health-consent radio was last turned on by this screen;
     * toggleHealthConsent uses it to tell a first click from a repeat one.
     */
    private boolean consentLooked = false;
    /**
     * Terms HTML written by the loadServiceTerms worker; starts empty so showServiceTerms shows
     * nothing until a load returns text.
     */
    private String  serviceTerms = "";
    /**
     * Both results are written on worker threads and read by messageHandler cases 3 and 1 after
     * the posted message arrives.
     */
    private boolean isRegistered;
    private boolean consentSigned;

    public M17_I01_Pay_Index(){
        super();
        termsRead = false;
        registerUrl = "";
        payEnabled = false;
    }
        
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // super.onCreate can leave the activity finishing; returning here skips reading extras and
        // building views for a screen that is closing.
        if (isFinishing()) return;
        payEnabled = authorityFlags.get("pay");
        Bundle fromBundle = getIntent().getExtras();
        hospitalCode2 = fromBundle.getString("hospital");
        hospitalName4 = fromBundle.getString("hospitalName");

        // This call always stores the device id and sets termsRead to true; when the session also
        // allows the pay menu, the screen forwards and finishes without inflating its layout.
        if (tryOpenPayMenu()) {
            return;
        }
        setContentView(R.layout.m17_i01_pay_index);
        TitleBar tb=new TitleBar(this);
        tb.setTitle(R.string.PayTermsSerivce);

        messageDialog = new MessageDialog(activityContext);
        
        medicalText = (TextView)findViewById(R.id.txt_m17i01_medTxt);
        medicalText.setMovementMethod(ScrollingMovementMethod.getInstance() );
        termsCheck = (RadioButton)findViewById(R.id.radio_m17i01_consent_look_click);
        healthConsentRadio    =   (RadioButton)   findViewById(R.id.radio_m17i01_health_consent_look_click);
        healthConsentRadio.setOnClickListener(this);
        healthConsentGroup    =   (RadioGroup)    findViewById(R.id.radiogroup_m17i01_health_consent_look_click);
        // The radio and consentLooked both start from the session's accepted state, so an already
        // accepted consent counts as looked at.
        healthConsentRadio.setChecked(memberSession.isConsentAccepted());
        consentLooked   =   memberSession.isConsentAccepted();
        okButton = (Button)findViewById(R.id.btn_m17i01_consent_ok);
        okButton.setOnClickListener(this);
    }

    /**
     * Bound to the main looper so worker results are handled on the UI thread. The what values
     * are: 1 for the consent-signed result, 2 for loaded terms, 3 for the registration result and
     * 4 for the member-site URL.
     */
    final Handler messageHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            loadingDialog.dismiss();
            // An unverified member gets its own message from checkNotPaid, and handling stops here
            // before the error check and the dispatch.
            if (checkNotPaid(services, messageDialog, loadingDialog)) {
                return;
            }
            // A non-empty errorCode shows the mapped error text and skips the case dispatch
            // entirely.
            if( !services.errorCode.equals("") ){
                messageDialog.show(
                        AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", services.errorMessage ),
                        null
                );
            }
            else {
                switch (msg.what){
                    case 1:
                        onPayStatusChecked();
                        return;
                    case 2:
                        showServiceTerms();
                        break;
                    case 3:
                        showRegisterDialog();
                        break;
                    case 4:
                        openRegisterWebsite();
                        break;
                }
            }
        };
    };
    /**
     * Returns true only when isVerifyForHkHealthMember is explicitly false. In that case pay is
     * disallowed in the session and a message appears whose click opens the pay menu. A null flag
     * counts as verified, and any exception is printed and reported as false, so the caller
     * continues.
     */
    private Boolean checkNotPaid(CCallWebServices services, MessageDialog messageDialog, ProgressDialog loadingDialog) {
        try {           
            if (services.isVerifyForHkHealthMember != null && !services.isVerifyForHkHealthMember) {
                memberSession.setPayAllowed(false);
                messageDialog.show(
                        AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "請先完成會員條款。"),
                        new View.OnClickListener() { @Override
                        public void onClick(View v) {
                            openPayMenu();
                        }}
                );
                loadingDialog.dismiss();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Reached after the member confirms the register prompt. With payEnabled false, the address
     * comes from the service with an empty JSON object. Otherwise runTestCase chooses between a
     * verified member with a fixed address and an unverified one with an empty address; the
     * handler's checkNotPaid catches the unverified case. Posts 4.
     */
    private void checkMemberStatus() {
        services = new CCallWebServices();
        loadingDialog = ProgressDialog.show(M17_I01_Pay_Index.this, "", getString(R.string.loading), true);
        new Thread(){
            public void run(){
                if (!payEnabled) {
                    registerUrl = services.getHkHealthMemberWebsiteUrl(hospitalCode2, memberId, "LsRegAppIndexByToken", new JSONObject(), activityContext);
                } else if (services.runTestCase()) {
                    services.isVerifyForHkHealthMember = true;
                    registerUrl = "https://eservice.hospital.example/HealthMemberWebApp/";
                } else {
                    services.isVerifyForHkHealthMember = false;
                    registerUrl = "";
                }
                messageHandler.sendEmptyMessage(4);
            }
        }.start();

    }


    /**
     * Asks whether the personal member record is signed, using the memberRecord refreshed by
     * saveDeviceId in onCreate. The real call runs when payEnabled is false; otherwise runTestCase
     * decides. Posts 1, which leads to onPayStatusChecked.
     */
    private void checkConsentSigned() {
        services = new CCallWebServices();
        loadingDialog = ProgressDialog.show(M17_I01_Pay_Index.this, "", getString(R.string.loading), true);
        new Thread(){
            public void run(){
                if (!payEnabled) {
                    consentSigned = services.checkPersonalMember(hospitalCode2, memberId, memberRecord, activityContext);                    
                } else {
                    if (services.runTestCase()) {
                        consentSigned = true;
                    } else {
                        consentSigned = false;
                    }
                }
                messageHandler.sendEmptyMessage(1);
            }
        }.start();
    }
    /**
     * Stores the registration-agreement result in isRegistered and posts 3. It is reached only
     * from onPayStatusChecked, and only when the health-consent radio is checked.
     */
    private void checkRegistered() {
        services = new CCallWebServices();
        loadingDialog = ProgressDialog.show(M17_I01_Pay_Index.this, "", getString(R.string.loading), true);
        new Thread(){
            public void run(){
                if (!payEnabled) {
                    isRegistered = services.agreeHkHealthMemberRegistration(hospitalCode2, memberId, activityContext);                    
                } else {
                    if (services.runTestCase()) {
                        isRegistered = true;
                    } else {
                        isRegistered = false;
                    }
                }
                messageHandler.sendEmptyMessage(3);
            }
        }.start();
    }
    /**
     * Passes the hospital extras and memberFuncType to the pay menu. CLEAR_TOP drops screens above
     * an existing pay menu, and finish removes this screen so back does not return to it.
     */
    private void openPayMenu() {
        Bundle open = new Bundle();
        open.putString("hospital",hospitalCode2);
        open.putString("hospitalName",hospitalName4);
        open.putSerializable("fastVal",memberFuncType);
        Intent it = new Intent(this,M17_I02_Pay_Menu.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(open);
        startActivity(it);
        finish();
    }

    /**
     * An unsigned consent does nothing and leaves the member on this screen. A signed one enables
     * pay in the session, and then the health-consent radio decides: checked leads to
     * checkRegistered, unchecked goes straight to the pay menu.
     */
    private void onPayStatusChecked() {
        if (consentSigned) {
            memberSession.setPayEnabled(true);
            if (healthConsentRadio.isChecked()) {
                checkRegistered();
            } else {
                openPayMenu();
            }
        }
    }

    /**
     * Fetches the terms after the health-consent radio is turned on. The runTestCase branch yields
     * either a fixed text or an empty string, and an empty string shows nothing. Posts 2.
     */
    private void loadServiceTerms(){
        services = new CCallWebServices();
        loadingDialog = ProgressDialog.show(M17_I01_Pay_Index.this, "", getString(R.string.loading), true);
        new Thread(){
            public void run(){
                if (!payEnabled) {
                    serviceTerms = services.getPrivacyPolicyHtml(hospitalCode2, memberId, activityContext);
                } else {
                    serviceTerms = services.runTestCase() ? "服務條款" : "";
                }
                messageHandler.sendEmptyMessage(2);
            }
        }.start();
    }

    /**
     * getAndroidDeviceId swallows its own failure, so a null id can be stored here while this still
     * returns true.
     */
    private boolean saveDeviceId(){
        try{
            String deviceId = getAndroidDeviceId();
            memberSession.setDeviceId(deviceId);
            memberRecord = memberSession.getUser(); // the calls below send the id saved here
            return true;
        }
        catch(Exception e){
            return false;
        }
    }

    /**
     * Html.fromHtml(...).toString() drops the markup, so the dialog shows the terms as plain text.
     */
    private void showServiceTerms() {
        if (!serviceTerms.isEmpty()) {
            messageDialog.show(Html.fromHtml(serviceTerms).toString());
        }
    }

    /**
     * Only a confirmed registration marks pay as allowed and shows the prompt; otherwise the
     * screen stays as it is.
     */
    private void showRegisterDialog() {
        if (isRegistered) {
            memberSession.setPayAllowed(true);
            showRegisterPrompt();
        }

    }
    /**
     * Opens the member site only for a verified member with a non-empty address; openUrl then
     * finishes this screen.
     */
    private void openRegisterWebsite() {
        if (checkNotPaid(services, messageDialog, loadingDialog)) {
            return;
        }
        if (!registerUrl.isEmpty()) {
            openUrl(registerUrl);
        }
    }

    /**
     * A click leaves a RadioButton checked, so the first branch runs once consentLooked is already
     * true. Trace with the session not accepted: the first click goes to the else branch, sets
     * consentLooked and loads the terms. The second click finds consentLooked true and the session
     * still not accepted, so it unchecks and clears the group. The third click loads the terms
     * again.
     */
    private void toggleHealthConsent() {
        if (consentLooked && healthConsentRadio.isChecked()) {
            if (memberSession.isConsentAccepted()) {
                consentLooked   =   true;
            } else {
                healthConsentRadio.setChecked(false);
                consentLooked    =   false;
                healthConsentGroup.clearCheck();
            } 
        } else {
            healthConsentRadio.setChecked(true);
            consentLooked    =   true;
            loadServiceTerms();
        }

    }

    /**
     * Tries a fixed browser package first. When that package is missing, it clears the package so
     * any app handling ACTION_VIEW can open the address. The screen finishes either way.
     */
    private void openUrl(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setPackage("com.android.chrome");
        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            webIntent.setPackage(null);
            startActivity(webIntent);
        }
        finish();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID and returns null instead of throwing when the lookup fails.
     */
    public String getAndroidDeviceId(){
        try{
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            return deviceId;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Always returns true because saveDeviceId's result is ignored, so tryOpenPayMenu depends only
     * on isPayMenuAllowed.
     */
    public boolean saveDeviceIdAndAccept() {
        saveDeviceId();
        termsRead = true;
        return true;
    }

    /**
     * Called from onCreate and again from the OK button; on success the pay menu opens and this
     * activity finishes.
     */
    public boolean tryOpenPayMenu() {
        if (saveDeviceIdAndAccept() && memberSession.isPayMenuAllowed()) {
            openPayMenu();
            return true;
        }
        return false;

    }

    /**
     * The OK button requires the terms radio to be checked, otherwise it shows an error. Once
     * onCreate reaches the layout, termsRead is already true, so a checked click runs
     * checkConsentSigned; the retry branch applies only while termsRead is false.
     */
    public void onClick(View view){
        switch(view.getId()){
            case R.id.btn_m17i01_consent_ok:
                if(termsCheck.isChecked()){
                    if (!termsRead) {
                        if (tryOpenPayMenu()) {
                            return;
                        }
                    } else {
                        checkConsentSigned();
                    }
                }
                else{
                    messageDialog.show(
                            AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "未閱讀行動掛號服務條款" ),
                            null
                    );
                }
                break;
            case R.id.radio_m17i01_health_consent_look_click:
                toggleHealthConsent();
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the member must pick a button: confirm fetches the
     * member-site URL through checkMemberStatus, and the other button opens the pay menu. Toast
     * duration 0 is Toast.LENGTH_SHORT.
     */
    private void showRegisterPrompt(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(M17_I01_Pay_Index.this);
        alertDialog.setTitle("前往安和會員俱樂部").setMessage("確認立刻開啟安和會員俱樂部，享有更多會員服務。").setCancelable(false)
                .setPositiveButton("確認", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        Toast.makeText(activityContext, "確認", 0).show();
                        checkMemberStatus();
                    }
                })
                .setNegativeButton("回掛號APP", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activityContext, "繼續行動支付", 0).show();
                        openPayMenu();
                    }
                });
        alertDialog.show();
    }

}
