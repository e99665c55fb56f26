/*
 * Shows the card-binding note and, when OK is pressed, fetches a binding page address and opens it
 * in CImageViewer. checkCardBinding creates a fresh CCallWebServices and its own handler, fetches
 * registerUrl on a worker thread and posts 1. The handler dismisses the progress dialog, stops on
 * validateBinding or a service error, and otherwise opens the page when the address is non-empty.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I04_Pay_Card_Add_Note extends ActivityMemberAuthority implements View.OnClickListener {

    protected String hospitalCode5;
    
    private Button okButton;
    private MessageDialog   messageDialog;
    private ProgressDialog loadingDialog;
    /**
     * Null until a fetch assigns it; a null or empty value makes the handler open nothing.
     */
    private String registerUrl;
    private Boolean payEnabled;
    
    public M17_I04_Pay_Card_Add_Note(){
        super();
        payEnabled = false;
    }
    
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        // false makes checkCardBinding ask the service for the binding address.
        payEnabled = authorityFlags.get("pay");
        Bundle fromBundle = getIntent().getExtras();
        hospitalCode5 = fromBundle.getString("hospital");
        fromBundle.getString("hospitalName");
        
        setContentView(R.layout.m17_i04_pay_card_add_note);
        TitleBar tb=new TitleBar(this);
        tb.setTitle(R.string.PayCardBinding);

        messageDialog = new MessageDialog(activityContext);
        okButton = (Button)findViewById(R.id.btn_m17i04_ok);
        okButton.setOnClickListener(this);
    }
    
    /**
     * The handler is built here on the UI thread during the click, so it runs on that thread when
     * the worker posts. Each press gets its own services instance and handler.
     */
    public void checkCardBinding() {
        final CCallWebServices  services = new CCallWebServices();
        loadingDialog = ProgressDialog.show(M17_I04_Pay_Card_Add_Note.this, "", getString(R.string.loading), true);
        
        final Handler handler = new Handler(){
            public void handleMessage(Message msg){
                loadingDialog.dismiss();                
                if (validateBinding(services, messageDialog, loadingDialog)) {
                    return;
                }
                if( !services.errorCode.equals("") ){
                    messageDialog.show(
                            AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", services.errorMessage ),
                            null
                    );
                }else {
                    if(registerUrl != null && !registerUrl.equals("")){
                        openBindingWebView();
                    }
                }
            };
        };
        new Thread(){
            public void run(){
                // With payEnabled true and runTestCase false, registerUrl keeps its earlier value,
                // which is null on the first press.
                if (!payEnabled) {
                    registerUrl = services.getMemberCardBindingUrl(hospitalCode5, memberId, memberRecord, activityContext);
                } else if (services.runTestCase()) {
                    registerUrl = "https://www.google.com/";
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    
    /**
     * Passes isURL "Y", the binding title, the address and sSupportZoom "1" as string extras for
     * CImageViewer. The note screen then finishes, so back from the page skips it.
     */
    public void openBindingWebView() {
        Bundle toBundle = new Bundle();
        toBundle.putString("isURL", "Y");
        toBundle.putString("title", getString(R.string.PayCardBinding));
        toBundle.putString("URL", registerUrl);
        toBundle.putString("sSupportZoom", "1");
        
        Intent it = new Intent(this, CImageViewer.class);
        it.putExtras(toBundle);
        startActivity(it);
        finish();
    }

    @Override
    public void onClick(View arg0) {
        // Only the OK button is handled; other ids are ignored.
        switch(arg0.getId()) {
            case R.id.btn_m17i04_ok:
                checkCardBinding();
                break;            
        }
    }
}
