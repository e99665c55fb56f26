/*
 * Menu with three buttons: personal agreement, family agreement and a video. For a logged-in
 * member, personal agreement fetches a consent URL on a worker thread and posts message 1 to
 * handler. handler then opens the URL in Chrome or, on a service error, shows a dialog that
 * returns result data and finishes. Family agreement, and personal agreement for a member who is
 * not logged in, open the link from string resources directly. The video button opens a fixed link
 * in any viewer. The single services instance is shared by every fetch and read by handler.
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
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import org.json.JSONObject;

public class M21_I01_Ebook_Menu extends ActivityParent implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private CCallWebServices services = new CCallWebServices();
    private String hospitalId;
    private String hospitalName;
    private String consentLink = "";

    /**
     * false selects the live getEBookWebsiteUrl call. true selects the runTestCase branch, which
     * uses the resource link on success and an empty link on failure.
     */
    private Boolean tokenMode = false;
    private MessageDialog alertHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");
        alertHelper = new MessageDialog(this);

        this.setContentView(R.layout.m21_i01_ebook_menu);
        new TitleBar(this).setTitle(R.string.ebook_menu);

        bindButtons();
    }

    private void bindButtons() {
        Button btnPersonalAgreemenet = (Button)findViewById(R.id.btn_personal_agreement);
        Button btnFamilyAgreement = (Button)findViewById(R.id.btn_family_agreement);
        Button btnVideo = (Button)findViewById(R.id.btn_video);

        btnPersonalAgreemenet.setOnClickListener(this);
        btnFamilyAgreement.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
    }

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before errorCode is checked, so the loading dialog closes on both success
            // and error.
            progressDialog.dismiss();

            if (services.errorCode.equals("")) {
                if (msg.what == 1) openConsentLink();
            } else {
                showErrorAlert();
            }
        }
    };

    private void fetchConsentLink(final String electronicConsentLink) {
        progressDialog = ProgressDialog.show(M21_I01_Ebook_Menu.this, "", this.getString(R.string.loading), true);
        new Thread() {
            public void run() {
                if (!tokenMode) {
                    MemberPreferences preferences = new MemberPreferences(activityContext);
                    // If the member is logged out by the time the worker runs, consentLink keeps
                    // its previous value, which starts out empty.
                    if (preferences.isLoggedIn()){
                        // The member's clinicCode from preferences is sent along with the hospital
                        // id.
                        consentLink = services.getEBookWebsiteUrl(hospitalId, preferences.getMember().clinicCode,
                                "ManageDocManageByToken", new JSONObject(), activityContext);
                    }
                } else {
                    if (services.runTestCase()) {
                        consentLink = getString(R.string.electronicConsentLink);
                    } else {
                        consentLink = "";
                    }
                }

                // Posted even when no fetch ran, so handler always closes the loading dialog.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    private void openConsentLink() {
        openInChrome(consentLink);
    }

    /**
     * Unlike the terms page, this activity is not finished after the launch, so back returns to
     * this menu.
     */
    private void openInChrome(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));

        // Force to open in Chrome
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity throw when Chrome is missing, which triggers the
        // fallback in the catch.
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed
            // so allow user to choose instead
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    private void openVideo() {
        String url = "https://youtu.be/Y1hwXj9u9a0";
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        // No package is set here, so the system picks whichever app handles the link.
        startActivity(intent);
    }

    private void showErrorAlert() {
        alertHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", services.errorMessage),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        returnToMenu();
                    }
                });
    }

    private void returnToMenu() {
        // The intent only carries result data to setResult; it is never started.
        Intent intent = new Intent(this, ThreeBannerMenu.class);
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        bundle.putString("errMsg", services.errorMessage);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onClick(View view) {

        // Read on every click because either agreement case may need it.
        String electronicConsentLink = getString(R.string.electronicConsentLink);

        int parentId = view.getId();
        switch (parentId)
        {
            case R.id.btn_personal_agreement:
                MemberPreferences preferences = new MemberPreferences(activityContext);
                // The break sits inside the if, so only a logged-in member stops at this case.
                if (preferences.isLoggedIn()){
                    fetchConsentLink(electronicConsentLink);
                    break;
                }
                // Not logged in: fall through and open the link directly
            case R.id.btn_family_agreement:
                openInChrome(electronicConsentLink);
                break;
            case R.id.btn_video:
                openVideo();
                break;
        }
    }
}
