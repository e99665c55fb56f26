/*
 * Lists the personal notifications held in local storage for a member and opens a chosen one in
 * the personal detail screen. It reuses the global history layouts, but it reads RegQueryRecord
 * entries from a PersonalNotificationManager. onCreate returns early when the parent's onCreate
 * has already finished the activity. Otherwise it reads the hospital extras, binds the list and
 * builds the store. Each onResume clears the list and reloads it, and a row tap marks the record
 * read before starting M19_I12_Personal_Notification_Detail. Because of the reload, read state
 * shows up again when the user comes back from the detail screen.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.RegQueryRecord;
import com.norsatro.LiSin.notification.PersonalNotificationManager;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M19_I11_Personal_Notification_History extends ActivityMemberAuthority implements OnClickListener{

    protected CCallWebServices webService = new CCallWebServices();
    private ProgressDialog progressDialog;
    /**
     * Records behind the list. loadNotifications sets the array, and getView and openDetail index
     * it by row position, so it has to match the attached adapter.
     */
    protected RegQueryRecord notifications[];
    private PersonalNotificationManager notificationStore;
    private ListView listView;
    private MessageDialog errorView;
    protected String hospitalName;
    protected String hospitalId;

    public final class PersonalHistoryItemHolder {
    	RelativeLayout rowLayout;
        TextView contentView;
        TextView startTimeView;
        ImageView unreadIcon;
    }

	/**
	 * Runs on the activity's thread. An error code other than the empty string shows the web
	 * service message. Otherwise what equal to 1 dismisses the dialog and shows any records.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			//判斷是否有錯誤(errorCode是否為預設值，否為有錯)
			if( !webService.errorCode.equals("") ) {
				//顯示error訊息
				errorView.showMessage(
						AppUtils.getErrorMessage(
			                 getApplicationContext(),
			                 "ErrUser",
			                 webService.errorMessage
			        ));
				progressDialog.dismiss();
			}
			else if(msg.what==1) {
				progressDialog.dismiss();
				if(notifications.length==0){
					
				}else{
					showNotifications();
				}
				
			}
		}
	};
    
    /**
     * If getNotifications throws, the previous array is kept. An empty result attaches no adapter
     * and leaves the list cleared.
     */
    private void loadNotifications() {
    	try {
    		this.notifications = notificationStore.getNotifications();
    	} catch (Exception e) { e.printStackTrace(); }
    	
    	if(this.notifications.length==0){
			
		}else{
			showNotifications();
		}
		
    }
    
    /**
     * The adapter is rebuilt on every call and reads the notifications field directly.
     */
    private void showNotifications() {
        PersonalHistoryAdapter adapter = new PersonalHistoryAdapter(this);
        listView.setAdapter(adapter); 
    }
    
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If ActivityMemberAuthority's onCreate already finished the activity, returning here
        // skips reading the extras and building the views.
        if (isFinishing()) return;
        
        // The intent must carry extras. The hospital id and name are forwarded to the detail
        // screen.
        Bundle bundle = this.getIntent().getExtras();
        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");
        
        this.setContentView(R.layout.m19_i01_global_notification_history);
    
        TitleBar title = new TitleBar( this);
        title.setTitle(R.string.personalNotification);
            
        listView = (ListView)findViewById(R.id.lst_m19i01_notification_history_list);
        
        SingleLineTextView topNotice = ((SingleLineTextView)findViewById(R.id.m19i01_notification_top));
		topNotice.setText("提醒您，個人訊息只有保留14天");
		
        this.errorView = new MessageDialog(this.activityContext);
        this.notificationStore = new PersonalNotificationManager(this.activityContext);
    }
    
    /**
     * Maps record fields onto the detail screen's keys. The department name becomes the title, the
     * doctor name the body, the formatted visit date the time, and getPushJson the JSON that the
     * detail screen parses.
     */
    protected void openDetail(int position) {
    	Bundle bundle= new Bundle();
    	bundle.putString("hospital", hospitalId);
    	bundle.putString("hospitalName", hospitalName);
    	bundle.putString("id", String.valueOf(this.notifications[position].getSeqNo()));
    	bundle.putString("title", this.notifications[position].getDeptName());
    	bundle.putString("body", this.notifications[position].getDoctorName());
    	bundle.putString("startedTime", this.notifications[position].getFormattedVisitDate());
    	bundle.putString("notificationData", this.notifications[position].getPushJson());
    	bundle.putString("backActivity", "pendingList");
    	
    	//Mark as read
    	notificationStore.markAsRead(this.notifications[position].getSeqNo());
    	
        Intent intent = new Intent(
                this, M19_I12_Personal_Notification_Detail.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		 
	}
    
    @Override
    public void onResume(){
    	super.onResume();
    	// The list is cleared before reloading, so an empty reload does not leave old rows
    	// visible.
    	listView.setAdapter(null);
        loadNotifications();
    }
        
    private class PersonalHistoryAdapter extends BaseAdapter{
    	private LayoutInflater inflater;

        public PersonalHistoryAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return notifications.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call inflates a new row. A non-null getStatus hides the unread icon, so rows whose
         * status is null show as unread.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView   = inflater.inflate(R.layout.m19_i01_global_notification_history_item, null);
            PersonalHistoryItemHolder holder = new PersonalHistoryItemHolder();
            holder.startTimeView = (TextView) itemView.findViewById(R.id.m19i01_start_time);
            holder.contentView = (TextView) itemView.findViewById(R.id.txt_m19i01_content);
            holder.unreadIcon = (ImageView) itemView.findViewById(R.id.m19i01_unread);
            holder.rowLayout = (RelativeLayout) itemView.findViewById(R.id.row_m19i01);
            itemView.setTag(holder);
                        
            holder.startTimeView.setText(notifications[position].getFormattedVisitDate());
            
            holder.contentView.setText(notifications[position].getDoctorName());
            
            if(notifications[position].getStatus()!=null)
            	holder.unreadIcon.setVisibility(View.GONE);
            
            // The final position ties the listener to this row. If openDetail throws, the tap is
            // ignored apart from the printed trace.
            holder.rowLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						openDetail(position);
					} catch (Exception e) {e.printStackTrace();}
					
				}
			});
            return itemView;
        }
    }
    
}
