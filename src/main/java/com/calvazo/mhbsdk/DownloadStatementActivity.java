/*
 * Shows the download statement for one chosen item, which is parsed from JSON passed in the
 * launching intent, and keeps the confirm button disabled until a countdown ends. Confirming goes
 * through IKnowClickListener, which checks the network and posts a request that merges
 * SdkClient.params with session values and the chosen item. StatementResponseCallback then either
 * finishes the screen with a result or shows a dialog. Declining or pressing back returns result
 * code 0 with isContinueChoiceData set. The static accessors give the listener, timer and callback
 * classes access to this instance's views and host activity.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.api.StringConstants;
import com.calvazo.mhbsdk.domain.ChoiceResponse;
import com.calvazo.mhbsdk.domain.ChoiceSet;
import com.calvazo.mhbsdk.util.DialogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadStatementActivity
extends AppCompatActivity {
    /**
     * onCreate sets this to the activity itself; it serves as the Context for dialogs, the network
     * check and the API request.
     */
    Activity activity;

    /**
     * The countdown text and the confirm button and label are package-visible and are read by the
     * helper classes through the static getters; they stay null until onCreate looks them up.
     */
    TextView countdownText;

    private CountDownTimer countdownTimer;

    RelativeLayout iKnowButton;

    TextView iKnowText;

    private TextView contentText;

    private Gson gson;

    private String statementJson;

    /**
     * The choice parsed in onCreate; requestDownload wraps it in a ChoiceSet as the only element
     * of the request's sub list.
     */
    ChoiceResponse statement;

    private RelativeLayout noProduceButton;

    /**
     * Combined with every character in decryptString; only its low 16 bits survive the char cast.
     */
    private static long decryptKey = 3587699074410009798L;

    // Counters driving the control-flow obfuscation branches
    static int sequenceSeed;

    /**
     * Both counters are reduced mod 128 whenever they are written, so they stay in 0..127; being
     * static, they are shared by all instances.
     */
    static int sequenceIndex = 1;

    /**
     * DismissCountdownTimer.onFinish uses this to swap the confirm label's background.
     */
    static TextView getIKnowText(DownloadStatementActivity statementActivity) {
        int n = sequenceSeed + 13;
        sequenceIndex = n % 128;
        int n2 = n % 2 == 0 ? 55 : 61;
        TextView text = statementActivity.iKnowText;
        if (n2 == 55) {
            ((DownloadStatementActivity) null).superHashCode();
        }
        return text;
    }

    // Decodes an obfuscated string literal
    private static String decryptString(String s) {
        // The first character acts as a key for that string, and each later character at position
        // i is XORed with i times that key and with decryptKey. The output is one character
        // shorter than the input; for example, an input of 4 characters gives 3.
        char[] charArray = null;
        if (s != null) {
            charArray = s.toCharArray();
            int n2 = sequenceIndex + 61;
            sequenceSeed = n2 % 128;
            n2 %= 2;
        }
        // An empty text (the hidden key left out) gives "".
        if (charArray.length == 0) {
            return "";
        }
        char key = charArray[0];
        char[] plainText = new char[charArray.length - 1];
        for (int i = 1; i < charArray.length; i++) {
            // The i * key term changes the mask at each position, so equal plain characters at
            // different positions encode differently; the char cast keeps only 16 bits of the long
            // result.
            plainText[i - 1] = (char) (charArray[i] ^ i * key ^ decryptKey);
            int n4 = sequenceIndex + 31;
            sequenceSeed = n4 % 128;
            int n5 = n4 % 2;
        }
        return new String(plainText);
    }

    /**
     * Shows the given message, with the login-failed-check string as its button text and
     * StatementDialogCallback as its callback. It is used for the offline case, for request
     * failure and for unusable responses.
     */
    static void showFailedDialog(DownloadStatementActivity statementActivity, String message) {
        DialogUtils.showDialogWithCallback(statementActivity.activity, message,
            statementActivity.getString(StringResourceIds.nhisdk_login_failed_check),
            new StatementDialogCallback(statementActivity));
        int n = sequenceSeed + 49;
        sequenceIndex = n % 128;
        int n2 = n % 2;
    }

    /**
     * Returns the stored activity field, which onCreate sets to this instance; IKnowClickListener
     * passes it to the network check.
     */
    static Activity getHostActivity(DownloadStatementActivity statementActivity) {
        int n = sequenceSeed + 89;
        sequenceIndex = n % 128;
        int n2 = n % 2;
        Activity host = statementActivity.activity;
        int n3 = sequenceIndex + 113;
        sequenceSeed = n3 % 128;
        if (n3 % 2 != 0) {
            int n4 = 86 / 0;
        }
        return host;
    }

    /**
     * The countdown timer uses this to enable the confirm button once the wait ends.
     */
    static RelativeLayout getIKnowButton(DownloadStatementActivity statementActivity) {
        int n = sequenceIndex + 99;
        sequenceSeed = n % 128;
        int n2 = n % 2 != 0 ? 0 : 1;
        RelativeLayout button = statementActivity.iKnowButton;
        if (n2 == 0) {
            int length = ((Object[]) null).length;
        }
        int n3 = sequenceSeed + 63;
        sequenceIndex = n3 % 128;
        int n4 = n3 % 2;
        return button;
    }

    /**
     * Builds the POST body from a copy of every SdkClient.params entry, the session id and key,
     * and a sub list holding one ChoiceSet. The body is a new map, so these additions leave
     * SdkClient.params unchanged.
     */
    static void requestDownload(DownloadStatementActivity statementActivity) {
        HashMap dataMap = new HashMap<>();
        Iterator<String> listCall = SdkClient.params.keySet().iterator();
        int n = sequenceSeed + 41;
        sequenceIndex = n % 128;
        int n2 = n % 2;
        while (listCall.hasNext()) {
            String key = listCall.next();
            dataMap.put(key, SdkClient.params.get(key));
        }

        // The session values are put after the params copy, so they replace any params entry that
        // has the same key.
        dataMap.put(decryptString("").intern(), SdkClient.sessionId);
        dataMap.put(decryptString("").intern(), SdkClient.sessionKey);

        List listMap = new ArrayList<>();
        // The ChoiceSet is built from the statement parsed in onCreate, so this must run after
        // onCreate.
        listMap.add(new ChoiceSet(statementActivity.statement));

        dataMap.put("sub", listMap);

        // An empty header map is passed; the response goes to StatementResponseCallback, which
        // either finishes this activity or shows a dialog on it.
        ApiRequest.sendWithObject(statementActivity.activity, StringConstants.downloadRequestApi, dataMap,
            new StatementResponseCallback(statementActivity), ApiRequest.HttpConnectType.HTTP_POST,
            new HashMap<String, String>());

        int i = sequenceIndex + 121;
        sequenceSeed = i % 128;
        if (i % 2 != 0) {
            int n3 = 55 / 0;
        }
    }

    /**
     * The timer reads this on every tick and again when it finishes.
     */
    static TextView getCountdownText(DownloadStatementActivity statementActivity) {
        int n = sequenceSeed + 81;
        sequenceIndex = n % 128;
        int n2 = n % 2 == 0 ? 63 : 89;
        TextView text = statementActivity.countdownText;
        if (n2 == 63) {
            int length = ((Object[]) null).length;
        }
        int n3 = sequenceSeed + 3;
        sequenceIndex = n3 % 128;
        int n4 = n3 % 2;
        return text;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContinueChoiceData", true);
        intent.putExtras(bundle);
        setResult(0, intent);
        finish();
        int n = sequenceIndex + 77;
        sequenceSeed = n % 128;
        if (n % 2 != 0) {
            int n2 = 68 / 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_data_download_statement);
        gson = new Gson();
        // The launching intent must carry extras holding a JSON string under
        // AllItemClickListener.choiceKey(); getExtras() returns null when there are none.
        statementJson = getIntent().getExtras().getString(AllItemClickListener.choiceKey());

        Gson eventGson = gson;
        String jsonStr = statementJson;
        // Gson maps the JSON into a ChoiceResponse using the type captured by the anonymous
        // TypeToken subclass.
        Type collectionType = new TypeToken<ChoiceResponse>() {}.getType();
        statement = eventGson.fromJson(jsonStr, collectionType);
        countdownText = findViewById(R.id.nhisdk_data_download_statement_countdown_txt);
        noProduceButton = findViewById(R.id.nhisdk_download_statement_no_produce_btn);
        iKnowButton = findViewById(R.id.nhisdk_download_statement_i_know_btn);
        iKnowText = findViewById(R.id.nhisdk_download_statement_i_know_txt);
        contentText = findViewById(R.id.nhisdk_download_statement_content_txt);
        // The confirm button starts disabled; DismissCountdownTimer.onFinish enables it after 5.5
        // seconds.
        iKnowButton.setEnabled(false);
        // Every matching entry in SdkClient.resultList overwrites the content text, so the last
        // match is the one shown; a null list leaves the layout's text in place.
        if (SdkClient.resultList != null) {
            int n = sequenceSeed + 71;
            sequenceIndex = n % 128;
            int n3 = n % 2;
            Iterator<HashMap<String, String>> r = SdkClient.resultList.iterator();
            int n4 = sequenceSeed + 39;
            sequenceIndex = n4 % 128;
            int n5 = n4 % 2;
            while (r.hasNext()) {
                HashMap<String, String> item = r.next();
                if (item.get("oType").equals("")) {
                    String text = item.get("oMsg").replace("", "\n");
                    contentText.setText(text);
                }
            }
        }
        noProduceButton.setOnClickListener(new ContinueChoiceClickListener(this));
        iKnowButton.setOnClickListener(new IKnowClickListener(this));
        // The timer starts last, after every view it touches has been looked up.
        countdownTimer = new DismissCountdownTimer(this);
        countdownTimer.start();
    }

    /**
     * Returns the hash code from the superclass implementation.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
