/*
 * Runs the health-card login screen. It binds the identity, three-part card number, password and
 * validation-code fields, restores a remembered card number from encrypted storage, and hands each
 * control to a small listener class that reads and writes this activity's package-private fields.
 * SdkClient.message decides whether the login form or the maintenance panel shows, and
 * SdkClient.resultList can supply the maintenance note. If no session token is held, the
 * description screen opens on top. After a successful login, PlanSelectActivity is started with
 * planRequestCode, and onActivityResult clears the session and then either finishes or restarts
 * this activity.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvazo.mhbsdk.util.ApiClient;
import com.calvazo.mhbsdk.util.KeystoreCrypto;
import com.calvazo.mhbsdk.util.ValidationCodeView;

import java.util.HashMap;

public class CardLoginActivity extends AppCompatActivity {
    /**
     * Source characters and mixing key for decodeString; each output character depends on its
     * table entry, its position and this key.
     */
    private static char[] decodeTable = {};
    private static long decodeKey = -382200552066263394L;
    /**
     * Package-private so that the listener classes in this package can read and change these views
     * directly.
     */
    EditText identityInput, cardPart1Input, cardPart2Input, cardPart3Input, passwordInput,
            validationCodeInput;
    ImageView passwordToggleIcon;
    Activity activity;
    private RelativeLayout helpButton, closeButton, loginButton, clearButton;
    private RelativeLayout passwordToggleButton;
    /**
     * Starts false, so the card parts are masked; PasswordToggleListener flips it and
     * ClearClickListener leaves it as it is.
     */
    boolean cardNumberVisible = false;
    TextView cardNoHint;
    private TextView reproduceCodeButton;
    ValidationCodeView validationCodeView;
    private LinearLayout loginInputLayout, maintenancePeriodLayout;
    CheckBox rememberCardCheck;
    private TextView maintenanceMessage;
    /**
     * Passed by LoginResponseHandler when it starts PlanSelectActivity; onActivityResult handles
     * every request code the same way.
     */
    static int planRequestCode = 5006;
    LinearLayout cardNoInputLayout;

    // Rebuilds an obfuscated string from the decode table.
    static String decodeString(int length, char key, int offset) {
        // Each char is the table entry at offset+i XORed with i*decodeKey and with key, then cut
        // to 16 bits; offset+length must stay within the table.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying isCloseApp=true ends the screen before any view is bound, which is
        // why it returns at once.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isCloseApp", false)) {
            finish();
            return;
        }
        activity = this;
        new com.google.gson.Gson();
        setContentView(R.layout.activity_login_sdk);

        passwordToggleIcon = (ImageView) findViewById(R.id.nhisdk_card_no_show_hide_img);
        maintenanceMessage = (TextView) findViewById(R.id.maintenance_msg);
        cardNoHint = (TextView) findViewById(R.id.nhisdk_card_no_hint);
        cardNoInputLayout = (LinearLayout) findViewById(R.id.nhisdk_card_no_input_layout);
        loginInputLayout = (LinearLayout) findViewById(R.id.nhisdk_login_input_layout);
        maintenancePeriodLayout = (LinearLayout) findViewById(R.id.maintenance_period_layout);
        LinearLayout bottomButtonBar = (LinearLayout) findViewById(R.id.nhisdk_bottom_btn_bar);
        helpButton = (RelativeLayout) findViewById(R.id.nhisdk_help_btn);
        passwordToggleButton = (RelativeLayout) findViewById(R.id.nhisdk_card_no_show_hide_btn);
        closeButton = (RelativeLayout) findViewById(R.id.nhisdk_close_btn);
        clearButton = (RelativeLayout) findViewById(R.id.nhisdk_clear_btn);
        loginButton = (RelativeLayout) findViewById(R.id.nhisdk_login_btn);
        identityInput = (EditText) findViewById(R.id.nhisdk_identity_card_no);
        // Input is uppercased and capped at ten characters, for example "a12" becomes "A12".
        identityInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        cardPart1Input = (EditText) findViewById(R.id.nhisdk_card_no_edit1);
        cardPart2Input = (EditText) findViewById(R.id.nhisdk_card_no_edit2);
        cardPart3Input = (EditText) findViewById(R.id.nhisdk_card_no_edit3);
        passwordInput = (EditText) findViewById(R.id.nhisdk_card_password);
        validationCodeInput = (EditText) findViewById(R.id.nhisdk_validation_code_input);
        validationCodeView = (ValidationCodeView) findViewById(R.id.nhisdk_validation_code);
        reproduceCodeButton = (TextView) findViewById(R.id.nhisdk_re_produce_validation_code);
        rememberCardCheck = (CheckBox) findViewById(R.id.nhisdk_remember_card_no);
        // An empty result means no card is remembered, so the hint shows (0 is VISIBLE) and the
        // card fields stay hidden (8 is GONE).
        String healthCardNo = KeystoreCrypto.decryptAesGcm("HEALTH_CARD_NUMBER");
        if (healthCardNo.equals("")) {
            rememberCardCheck.setChecked(false);
            cardNoHint.setVisibility(0);
            cardNoInputLayout.setVisibility(8);
        } else {
            rememberCardCheck.setChecked(true);
            // Stored as "xxxx-xxxx-xxxx", the form LoginResponseHandler saves; with fewer than
            // three pieces the fields stay empty but the input layout is still shown.
            String[] cardPieces = healthCardNo.split("-");
            if (cardPieces != null && cardPieces.length > 2) {
                try {
                    cardPart1Input.setText(cardPieces[0]);
                    cardPart2Input.setText(cardPieces[1]);
                    cardPart3Input.setText(cardPieces[2]);
                } catch (Exception e) {

                }
            }
            cardNoHint.setVisibility(8);
            cardNoInputLayout.setVisibility(0);
        }
        // Masks all three card parts at start, because cardNumberVisible is false.
        applyPasswordMask(cardNumberVisible);
        identityInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
        cardNoHint.setOnClickListener(new CardNoHintClickListener(this));
        cardPart1Input.addTextChangedListener(new CardPart1Watcher(this));
        cardPart2Input.addTextChangedListener(new CardPart2Watcher(this));
        cardPart3Input.addTextChangedListener(new CardPart3Watcher(this));
        passwordToggleButton.setOnClickListener(new PasswordToggleListener(this));
        reproduceCodeButton.setOnClickListener(new ValidationCodeRefreshListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));

        // An empty message shows the maintenance panel and hides the form; any other text shows
        // the form.
        if (SdkClient.message.equals("")) {
            maintenancePeriodLayout.setVisibility(View.VISIBLE);
            loginInputLayout.setVisibility(View.GONE);
        } else {
            maintenancePeriodLayout.setVisibility(View.GONE);
            loginInputLayout.setVisibility(View.VISIBLE);
        }


        // Every entry whose oType equals "" writes its oMsg, so when several match, the last one
        // wins.
        if (SdkClient.resultList != null) {
            for (HashMap<String, String> result : SdkClient.resultList) {
                if (((String) result.get("oType")).equals("")) {
                    maintenanceMessage.setText((String) result.get("oMsg"));
                }
            }
        }

        try {
            // With no token, the token is reset to "" and the description screen opens over this
            // one; any exception is only printed, so the login screen still shows.
            if (TextUtils.isEmpty(ApiClient.getInstance().getSessionToken()) || ApiClient.getInstance().getSessionToken().equals("")) {
                ApiClient.getInstance().setSessionToken("");
                Context context = this.activity;
                Intent intent = new Intent();
                intent.setClass(context, LoginDescriptionActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A null transformation shows plain digits; otherwise every part shows as password dots.
     */
    void applyPasswordMask(boolean visible) {
        cardPart1Input.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        cardPart2Input.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        cardPart3Input.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The session is cleared on every return from a child screen, whatever the outcome.
        SdkClient.sessionKey = "";
        SdkClient.sessionId = "";
        // Any result other than 0 (RESULT_CANCELED) ends the login screen; for example -1
        // (RESULT_OK) finishes it.
        if (resultCode != 0) {
            finish();
        } else if (intent == null) {
            finish();
            startActivity(getIntent());
        } else {
            if (intent.getExtras() != null) {
                intent.getExtras().getBoolean("isCloseAppOrToLogin", false);
            }
            // Finishing and then starting the same intent gives a fresh login screen with empty
            // state.
            finish();
            startActivity(getIntent());
        }
    }
}
