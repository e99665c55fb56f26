/*
 * Shows one personal notification from intent extras and reports it as read to the server. It
 * mirrors the global detail screen, but it uses a PushMessage2 and the member base activity, and
 * it returns early when the parent's onCreate has finished the activity. onCreate parses the
 * "notificationData" extra as JSON into CReceivePushData, fills the title, body and send-time
 * views, and hides the action button unless there is an action code. It then passes the push
 * data's pushId to markAsRead, which makes its report on a background thread. The button opens
 * ThreeBannerMenu with the push data's bundle.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class M19_I12_Personal_Notification_Detail extends ActivityMemberAuthority implements OnClickListener {

    protected TextView titleView;
    protected TextView contentView;
    protected TextView startTimeView;
    
    private Button detailButton;
    
    protected PushMessage2 pushItem;
    protected String hospitalName;
    protected String hospitalId;
    
    /**執行緒運行完畢成功*/
    private static final int THREAD_FINISHED = 1;
    
    /**handler 多執行緒*/
    Handler handler = new Handler()
    {
        /**執行緒狀態處理
         * @param msg message物件，會透過msg.what接收執行緒的狀態。
         */
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case THREAD_FINISHED:
                    //FINISH tread
                	break;
            }
        }
    };
    
    /**
     * Returns early for null or empty ids. The stored token defaults to "0". pushReturn runs on a
     * separate thread, not the UI thread, and the handler is signalled once it returns.
     */
    private void markAsRead(String pushId)
    {
        final String localPushId = pushId;
        if( localPushId==null )
        {
            return;
        }
        if( pushId.equals("") )
        {
            return;
        }
        
        EncryptedPrefs p = EncryptedPrefs.getInstance(activityContext);
        final String tokenId = p.getDecryptedOrDefault("serverTokenId", "0");
        
        //先呼叫pushReturn做更改狀態
        Thread thread = new Thread() {
            @Override
            public void run() {
                CCallWebServices w = new CCallWebServices();
                w.pushReturn(
                		M19_I12_Personal_Notification_Detail.this.getString(R.string.hospital_id),
                		tokenId,
                        localPushId, M19_I12_Personal_Notification_Detail.this.activityContext
                );
                //送出通知 handler 程序已經運行完畢!
                handler.sendEmptyMessage(THREAD_FINISHED);
            }
        };
        thread.start();
    }
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Skips all setup when the member base activity has already finished this screen during
        // its own onCreate.
        if (isFinishing()) return;
        
        Bundle bundle = this.getIntent().getExtras();
        hospitalId = bundle.getString("hospital");
    	hospitalName = bundle.getString("hospitalName");
    	String backActivity = bundle.getString("backActivity");
    	
    	pushItem = new PushMessage2();
    	pushItem.id = bundle.getString("id");
    	//push title
        pushItem.title = bundle.getString("title");
        //push body
        pushItem.body = bundle.getString("body");
        pushItem.pushData = new CReceivePushData();
        // If the JSON is invalid, the trace is printed and pushData keeps the state its
        // constructor gave it.
        try {
    		JSONObject jsonObject = new JSONObject(bundle.getString("notificationData"));
    		pushItem.pushData.setJsonObject(jsonObject);
    	} catch (JSONException e) {  e.printStackTrace(); }
        pushItem.sendTime = bundle.getString("startedTime");
        
        this.setContentView(R.layout.m19_i02_global_notification_detail);
        
        TitleBar title = new TitleBar( this);
        title.setTitle(R.string.personalNotification);
        
        SingleLineTextView topNotice = ((SingleLineTextView)findViewById(R.id.m19i02_notification_top));
		topNotice.setText("提醒您，個人訊息只有保留14天");
        
        titleView = ((TextView)findViewById(R.id.txt_m19i02_title));
        titleView.setText(pushItem.title);
        contentView = ((TextView)findViewById(R.id.txt_m19i02_content));
        contentView.setText(pushItem.body);
        startTimeView = (TextView) findViewById(R.id.m19i02_start_time);
        startTimeView.setText(pushItem.sendTime);
        
        detailButton = ((Button)findViewById(R.id.btn_m19i02_goFunc));
        // Without an action code the button is hidden, so the listener attached below cannot fire.
        if( !pushItem.pushData.isActionCode() )
        {
        	detailButton.setVisibility(View.GONE);
        }
        detailButton.setOnClickListener(this);
        
        // This uses the pushId parsed from the JSON, not the "id" extra stored in pushItem.id.
        markAsRead(pushItem.pushData.pushId);
    }
    
    public void returnToMenu()
    {
    	Bundle bundle = new Bundle();
	    bundle.putString("hospital", hospitalId);
	    bundle.putString("hospitalName",hospitalName);
    	
        // toBundle receives the hospital values and returns the bundle used as the menu's extras.
        Bundle b2 = pushItem.pushData.toBundle(bundle);
        Intent intent = new Intent(
                this, ThreeBannerMenu.class);
        intent.putExtras(b2);
        // With CLEAR_TOP, an existing ThreeBannerMenu in the task comes forward and the screens
        // above it are removed. finish also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }
    
    // 導入畫面
    @Override
    public void onClick(View v) {

        if( v.getId()==R.id.btn_m19i02_goFunc )
        {
            returnToMenu();
        }
    }
}
