/*
 * Health menu with three buttons: one opens the in-app symptom query with the hospital id and name
 * from the intent extras, the other two open web pages whose URLs come from string resources.
 * onCreate sets the layout and title, reads the extras and calls bindButtons, which routes all
 * three buttons to onClick, where the view id picks the action. Both web openers try Chrome first
 * and fall back to any app that handles ACTION_VIEW when Chrome is missing.
 */
package com.norsatro.LiSin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

public class M09_I00_Health_Menu extends ActivityParent implements View.OnClickListener {

    /**
     * Read from the "hospital" and "hospitalName" extras and passed on unchanged to the symptom
     * query.
     */
    private String hospitalId;
    private String hospitalName;

    //開啟症狀查詢
    private void openSymptomQuery(){

        Bundle bundle = new Bundle();

        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);

        Intent intent = new Intent(this, M09_I02_Symption_Query_Revision.class);
        intent.putExtras(bundle);
        // Started for a result with request code 12, which identifies this launch when the result
        // returns.
        this.startActivityForResult(intent, 12);
    }

    //開啟睡眠保健
    private void openSleepSite(){

        String url = this.getString(R.string.sleep_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity throw ActivityNotFoundException when Chrome is
        // absent; the catch clears it so the system picks a browser.
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome is probably not installed
            // Try with the default browser
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    //開啟失智症篩檢
    private void openDementiaSite(){

        String url = this.getString(R.string.dementia_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view intent start through context, which may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome is probably not installed
            // Try with the default browser
            intent.setPackage(null);
            context.startActivity(intent);
        }

    }

    void bindButtons(){

        Button symptomMain = findViewById(R.id.btn_m09i00_symptom);
        Button sleepMain = findViewById(R.id.btn_m09i00_sleep_health);
        Button dementiaMain = findViewById(R.id.btn_m09i00_dementia_risk_screening);

        symptomMain.setOnClickListener(this);
        sleepMain.setOnClickListener(this);
        dementiaMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // One listener serves all three buttons, and the view id selects the action; other ids do
        // nothing.
        switch(v.getId()){

            case R.id.btn_m09i00_symptom:
                openSymptomQuery();
                break;

            case R.id.btn_m09i00_sleep_health:
                openSleepSite();
                break;

            case R.id.btn_m09i00_dementia_risk_screening:
                openDementiaSite();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m09_i00_health_menu);

        // 設定標題列
        new TitleBar(this).setTitle(R.string.health_menu);

        //取得院所Id
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must not be null; both values may be null if the keys are missing.
        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");

        bindButtons();
    }
}
