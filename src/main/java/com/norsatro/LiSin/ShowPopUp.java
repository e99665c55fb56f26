/*
 * Shows a notification message in a scrolling popup whose single button closes it. A counter named
 * NotifyCount in PrefsStore gates the display: when it is zero or less at creation, the popup
 * forwards to LisinActivity and finishes without showing anything. The text comes from hint plus
 * msg when pid is set, else from push_message, else from the content extra. Each destroy lowers
 * the counter, or resets it when it is already at or below zero, and decrements the application's
 * launchCount.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.GlobalVar;
import com.norsatro.LiSin.util.model.PrefsStore;

public class ShowPopUp extends Activity implements View.OnClickListener {

    TextView popContent;
    Button popOkButton;
    private Intent launchIntent;
    GlobalVar globalVar;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_view);
        popOkButton = (Button) findViewById(R.id.popOkB);
        popOkButton.setOnClickListener(this);

        popContent = (TextView) findViewById(R.id.popup_content);
        popContent.setMovementMethod(new ScrollingMovementMethod());

        launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        String message = bundle.getString("content");

        // Assigned before the early exit because onDestroy, which still runs after finish, reads
        // it.
        globalVar = (GlobalVar) getApplicationContext();

        if(PrefsStore.getInstance(ShowPopUp.this).getInt("NotifyCount")<=0) {
            Intent intent = new Intent(this, LisinActivity.class);
            // CLEAR_TOP reuses an existing LisinActivity by clearing what lies above it, and
            // NO_HISTORY keeps it off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
            return;
        }
        // pid takes priority, and its message joins hint and msg on two lines; hint "A" and msg
        // "B" give "A\nB".
        if (launchIntent.getExtras().getString("pid")!=null && !launchIntent.getExtras().getString("pid").equals("")) {
            message = launchIntent.getExtras().getString("hint") + "\n" + launchIntent.getExtras().getString("msg");
        }
        else if(launchIntent.getExtras().get("push_message")!=null && !launchIntent.getExtras().get("push_message").equals("")) {
            message = launchIntent.getExtras().getString("push_message");
        }
        popContent.setText(message);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // At or below zero the counter is reset instead of being pushed further negative.
        if(PrefsStore.getInstance(ShowPopUp.this).getInt("NotifyCount")<=0) {
            PrefsStore.getInstance(ShowPopUp.this).resetCount("NotifyCount");
        } else {
            PrefsStore.getInstance(ShowPopUp.this).addCount("NotifyCount",-1);
        }
        globalVar.launchCount = globalVar.launchCount - 1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
