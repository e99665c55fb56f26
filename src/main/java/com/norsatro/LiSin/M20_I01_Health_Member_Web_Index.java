/*
 * Shows the health-member terms page and, once the member has agreed, opens the health-member
 * website in a browser. onCreate skips the terms layout when the session already records agreement
 * and goes straight to loadWebUrl; otherwise it loads the privacy HTML and waits for the consent
 * button. Each of loadWebUrl, checkRegistration and loadMedText replaces the shared services and
 * progressDialog fields, writes its result field on a worker thread and posts a message code (2, 1
 * or 3) to handler, which runs on the main thread and dispatches. A successful registration sets
 * the session flag and chains into loadWebUrl, whose handler step opens the URL and finishes the
 * activity.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import org.json.JSONObject;

public class M20_I01_Health_Member_Web_Index extends ActivityMemberAuthority implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private CCallWebServices services;
    private String hospitalId;
    private String hospitalName17;
    private String webUrl = "";
    private String medText= "";
    private boolean registered;
    private Boolean healthWebEnabled = false;
    private MessageDialog consentDialog;
    private TextView medTextView;
    private RadioButton consentCheckBox;
    private Button okButton;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;

        // Chooses, in every worker thread below, between the live service calls (false) and the
        // runTestCase branch (true).
        healthWebEnabled = authorityFlags.get("HealthWeb");

        Bundle bundle = getIntent().getExtras();
        hospitalId = bundle.getString("hospital");
        hospitalName17 = bundle.getString("hospitalName");
        consentDialog = new MessageDialog(this);

        // Skip the terms page when the web page can be opened directly
        if (tryLoadWebUrl()) return;

        this.setContentView(R.layout.m20_i01_htalth_member_web_index);
        new TitleBar(this).setTitle("會員條款");

        medTextView = findViewById(R.id.txt_m20i01_medTxt);
        // The text view must already be found before this fetch starts, because showMedText writes
        // into it when message 3 arrives.
        loadMedText();
        medTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        consentCheckBox = findViewById(R.id.radio_m20i01_consent_look_click);
        okButton = findViewById(R.id.btn_m20i01_consent_ok);
        okButton.setOnClickListener(this);

    }

    private void loadWebUrl() {
        services = new CCallWebServices();
        // handler dismisses whatever dialog this field holds, so each fetch must store its dialog
        // here before its worker posts.
        progressDialog = ProgressDialog.show(M20_I01_Health_Member_Web_Index.this, "", this.getString(R.string.loading), true);
        new Thread() {
            public void run() {

                // With the flag false the service builds the site URL. With it true, a passing
                // runTestCase gives a fixed URL with verification set to true. A failing one
                // leaves an empty URL with verification set to null, so checkConsentError lets it
                // through and openWebPage launches nothing.
                if (!healthWebEnabled) {
                    webUrl = services.getHkHealthMemberWebsiteUrl(hospitalId, memberId, "LsRegAppIndexByToken",
                            new JSONObject(), activityContext
                    );
                } else {
                    if (services.runTestCase()) {
                        services.isVerifyForHkHealthMember = true;
                        webUrl = "https://eservice.hospital.example/HealthMemberWebApp/";
                    } else {
                        services.isVerifyForHkHealthMember = null;
                        webUrl = "";
                    }
                }

                // Code 2 reaches openWebPage only after handler has run its error checks.
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    private void checkRegistration() {
        services = new CCallWebServices();
        progressDialog = ProgressDialog.show(M20_I01_Health_Member_Web_Index.this, "", this.getString(R.string.loading), true);
        new Thread() {
            public void run() {

                if (!healthWebEnabled) {
                    // registered is read by onRegistrationResult after message 1; in the test
                    // branch it simply mirrors runTestCase.
                    registered = services.agreeHkHealthMemberRegistration(hospitalId, memberId, activityContext);
                } else {
                    if (services.runTestCase()) {
                        registered = true;
                    } else {
                        registered = false;
                    }
                }

                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void loadMedText() {
        services = new CCallWebServices();
        progressDialog = ProgressDialog.show(M20_I01_Health_Member_Web_Index.this, "", this.getString(R.string.loading), true);
        new Thread() {
            public void run() {

                if (!healthWebEnabled) {
                    // The result is HTML that showMedText renders; in the test branch the text
                    // stays empty, so the layout's own text is left in place.
                    medText = services.getPrivacyPolicyHtml(hospitalId, memberId, activityContext);
                } else {
                    services.runTestCase();
                    medText = "";
                }

                handler.sendEmptyMessage(3);
            }
        }.start();
    }

    /**
     * Bound to the main looper so the dispatch targets may touch views; the worker threads only
     * write fields and post codes.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            // A consent failure (isVerifyForHkHealthMember exactly false) takes priority over
            // errorCode: it shows its own dialog and stops dispatch.
            if (checkConsentError(services, consentDialog, progressDialog)) return;

            // An empty errorCode means success; any other value sends the user back with
            // services.errorMessage through showConsentError.
            if (services.errorCode.equals("")) {
                switch (msg.what) {
                    case 1:
                        onRegistrationResult();
                        break;
                    case 2:
                        openWebPage();
                        break;
                    case 3:
                        showMedText();
                        break;
                }
            } else {
                showConsentError();
            }
        }
    };

    /**
     * Returns true when the session already holds agreement and the URL fetch has started; callers
     * use this to stop their own flow, so onCreate never builds the terms layout in that case.
     */
    public boolean tryLoadWebUrl() {
        if (memberSession.isHealthMemberAgreed()) {
            loadWebUrl();
            return true;
        } else {
            return false;
        }
    }

    //打開瀏覽器

    private void openWebPage() {
        // Repeats the consent check before using webUrl; an empty URL leaves the activity open
        // with nothing launched.
        if (checkConsentError(services, consentDialog, progressDialog)) return;
        if (!webUrl.isEmpty()) {
            openInChrome(webUrl);
        }
    }

    private void openInChrome(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));

        // Force to open in Chrome
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity throw ActivityNotFoundException when that
        // browser is absent, which is what triggers the fallback.
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed
            // so allow user to choose instead
            intent.setPackage(null);
            // With no package set, the system resolves any app that can view the URL.
            startActivity(intent);
        }

        // Finishing here means that returning from the browser does not land back on the terms
        // page.
        finish();
    }

    private void showMedText() {
        if (!medText.isEmpty()) {
            medTextView.setText(Html.fromHtml(medText));
        }
    }

    private void onRegistrationResult() {
        // A false result does nothing, so the terms page stays up and the user can tap OK again.
        if (registered) {
            // Stored before the URL loads so that later launches take the shortcut in
            // tryLoadWebUrl.
            memberSession.setHealthMemberAgreed(true);
            loadWebUrl();
        }
    }

    private void showConsentError() {
        // Dismissing the dialog runs returnToMenu, which reports the error back to the caller.
        consentDialog.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", services.errorMessage),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });
    }

    /**
     * Returns true only when isVerifyForHkHealthMember is exactly false; null and true both pass.
     * On failure it clears the session agreement so that the restarted page shows the terms again,
     * and the dialog's button calls restartActivity.
     */
    private Boolean checkConsentError(CCallWebServices services, MessageDialog dialog, ProgressDialog progressDialog) {
        try {
            if (services.isVerifyForHkHealthMember != null) {
                if (services.isVerifyForHkHealthMember == false) {
                    memberSession.setHealthMemberAgreed(false);
                    dialog.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "請先完成會員條款。"),
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    restartActivity();
                                }
                            });
                    progressDialog.dismiss();
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private void returnToMenu() {
        // The intent only carries result data to setResult; it is never started.
        Intent intent = new Intent(this, M15_I02_Member_Menu.class);
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName17);
        bundle.putString("errMsg", services.errorMessage);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    protected void restartActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName17);
        // memberFuncType goes under "fastVal" together with the hospital extras, so the new
        // instance starts with the same inputs.
        bundle.putSerializable("fastVal", memberFuncType);

        Intent i = new Intent(this, M20_I01_Health_Member_Web_Index.class);
        // CLEAR_TOP together with finish replaces this page with a fresh instance instead of
        // stacking another copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);
        startActivity(i);

        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_m20i01_consent_ok) {
            // tryLoadWebUrl is tried first so that an already agreed member goes straight to the
            // site; otherwise checkRegistration sends the agreement to the service.
            if (consentCheckBox.isChecked()) {

                if (tryLoadWebUrl()) return;

                checkRegistration();
            } else {
                // With a null listener the dialog just closes and the page stays.
                consentDialog.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "未閱讀條款"), null);
            }
        }
    }
}
