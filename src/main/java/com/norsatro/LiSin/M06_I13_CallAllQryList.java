/*
 * Shows, for one hospital and one noon type, a list of clinic rooms with the number now called and
 * how many patients remain, and refreshes it each minute while the screen is in front. onCreate
 * reads the hospital id, binds the views and picks a noon type by the time of day. onResume starts
 * a timer whose task, posted to the UI thread, saves the scroll position and calls loadQueue;
 * onPause cancels the timer. loadQueue fetches on a worker thread, builds row maps, and hands both
 * arrays to a UI-thread handler, which swaps them into the fields QueueAdapter reads and sets the
 * adapter again.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatro.LiSin.dataclass.OpdProgress;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class M06_I13_CallAllQryList extends ActivityParent implements View.OnClickListener{

	private ListView queueList;
	/**
	 * refreshMode is "Y" when a load should restore the saved scroll position (timer tick or
	 * button) and "N" after a noon type change, when the list starts from the top.
	 */
	private String hospitalId,  refreshMode;
	/**
	 * One map per fetched item, in the same order as queueItems, so getCount and getView agree on
	 * positions; null until the first load finishes.
	 */
	private ArrayList<HashMap<String, String>> rows;
	private OpdProgress[]  queueItems;
	private Button refreshButton;
	private ProgressDialog progressDialog;
	/**
	 * Index of the first visible row and its top offset in pixels, captured just before a refresh.
	 */
	private int scrollPosition = 0, scrollOffset = 0;

	private Timer refreshTimer=null;
	private TimerTask refreshTask=null;
	private MessageDialog messageHelper;
	QueueAdapter adapter = null;
	private String  serverTime;
	
	public RadioGroup noonTypeGroup;
	public RadioButton noonType1Button, noonType2Button, noonType3Button;
	/**
	 * The opdTimeId passed to getOpdProgress; the radio listener replaces it from
	 * R.array.optTimeIDs.
	 */
	private String selectedNoon = "1";
	// Set while onCreate selects the default noon type, so the listener does not load.
	private boolean initializing;

	/**
	 * With the first visible row at index 7 scrolled up by 40 pixels, this stores 7 and -40, which
	 * setSelectionFromTop later restores; an empty list gives offset 0.
	 */
	private void saveScrollPosition(ListView flightList) {
		scrollPosition = flightList.getFirstVisiblePosition();
		View itemView = flightList.getChildAt(0);
		scrollOffset = (itemView == null ? 0 : itemView.getTop());
	}

	private void startAutoRefresh(){
		// The Handler belongs to the thread calling startAutoRefresh, the UI thread from onResume,
		// so the posted runnable touches views there while the Timer's own thread only posts.
		final Handler handler = new Handler();


		// A cancelled Timer cannot be scheduled again, so each resume builds a new Timer and a new
		// task.
		refreshTimer = new Timer();

		refreshTask = new TimerTask(){
			@Override
			public void run(){				
				handler.post(new Runnable(){
					@Override
					public void run(){
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
							String currentDate = sdf.format(Calendar.getInstance().getTime());


							refreshMode = "Y";
							/*Keep the scroll position of the listView
							  across the auto-refresh */
							saveScrollPosition(queueList);

							/*Force update status.*/
							loadQueue();
						}catch(Exception e){}
					}
				});
			}
		};

		// Schedule update per min.
		refreshTimer.schedule(refreshTask, 0, 60*1000); 
	}	

	/**
	 * Cancels both and clears the fields so the next startAutoRefresh begins fresh; calling it
	 * again finds null fields and does nothing.
	 */
	private void stopAutoRefresh(){
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if(refreshTask != null){
			refreshTask.cancel();		
			refreshTask = null;
		}
	}


	/**
	 * Set before the fetch starts and cleared only in the handler, so a timer tick, button press
	 * or noon change during a fetch shows a toast instead of starting a second thread.
	 */
	private boolean loading=false;
	public void loadQueue() {
		if (loading)
		{
			Toast.makeText(context, getString(R.string.Msg_DataProcessing), Toast.LENGTH_SHORT).show();
			return;
		}

		loading = true;	

		final CCallWebServices  webService = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "", 
				getString(R.string.loading), true);

		// Built here on the UI thread, so handleMessage runs there once the worker thread sends
		// its result.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();

				loading = false;
				// Left while fetching: the dialog went with the screen, and its views are gone.
				if (isDestroyed()) return;

				// Both arrays of the fetch are swapped in together here, on the UI thread, just
				// before the adapter is set again.
				queueItems = (OpdProgress[]) ((Object[]) msg.obj)[0];
				rows = (ArrayList<HashMap<String, String>>) ((Object[]) msg.obj)[1];

				queueList.setVisibility(View.VISIBLE);


				serverTime = webService.errorDetail;
				TextView DateNow = (SingleLineTextView) findViewById(R.id.txtDateNow);
				Date dt = new Date();
				SimpleDateFormat DateFormat;
				DateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				DateNow.setText(DateFormat.format(dt));


				// Setting the adapter again makes the ListView re-read getCount and getView for
				// the new arrays, which also resets the scroll, hence the restore below.
				queueList.setAdapter(adapter);

				// When refreshing, set the scroll position again.
				if(refreshMode.equals("Y")){
					queueList.setSelectionFromTop(scrollPosition, scrollOffset);  
				}

				String errorCode = webService.errorCode;
				// An error code other than empty or "Err05" shows its message; with no such error,
				// a message appears only when the list came back empty.
				if (!errorCode.equals("") && !errorCode.equals("Err05"))
				{
					messageHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), webService.errorCode, webService.errorMessage), null);		
				}
				else{
					if ( queueItems.length == 0 )
					{
						messageHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), webService.errorCode, webService.errorMessage), null);	
					}
				}
			}
		};

		new Thread()
		{
			public void run()
			{
				// Both queueItems and rows are built here and handed to the handler; getView reads
				// queueItems while getCount reads rows, so both come from the same fetch.
				OpdProgress[] queueItems =webService.getOpdProgress(hospitalId, "" , selectedNoon, context);


				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				// Each item becomes one map of its string fields keyed by name, with hospitalId
				// added to every row.
				for (int i= 0; i< queueItems.length;i++)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("hospitalID", hospitalId);
					map.put("deptID", queueItems[i].deptId);
					map.put("deptName", queueItems[i].deptName);

					map.put("opdTimeID", queueItems[i].opdTimeId);
					map.put("roomID", queueItems[i].roomId);
					map.put("roomName", queueItems[i].roomName);
					map.put("roomLocation", queueItems[i].roomLocation);
					map.put("doctorID", queueItems[i].doctorId);
					map.put("doctorName", queueItems[i].doctorName);

					map.put("subDoctorName", queueItems[i].subDoctorName);
					map.put("calledNumber", queueItems[i].calledNumber);
					map.put("waitCount", queueItems[i].waitCount);
					map.put("regCount", queueItems[i].regCount);
					rows.add(map);
				}

				// Both arrays travel in one Object[] so the handler takes them as a pair: index 0
				// the items, index 1 the maps.
				handler.obtainMessage(0, new Object[] {queueItems, rows}).sendToTarget();
			}
		}.start();		
	}




	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m06_i12_call_qry_list);

		messageHelper = new MessageDialog(context);

		// getExtras is read without a null check, so the intent opening this screen must carry a
		// bundle with hospitalID.
		Bundle bundle = this.getIntent().getExtras();
		hospitalId = bundle.getString("hospitalID");
		@SuppressWarnings("unused")
		String deptCode = bundle.getString("DeptCode");
		@SuppressWarnings("unused")
		String deptId = bundle.getString("deptID");
		@SuppressWarnings("unused")
		String deptName = bundle.getString("deptName");		
		@SuppressWarnings("unused")
		String hospitalName = bundle.getString("hospitalName");
		TitleBar titileBar = new TitleBar(this);
		titileBar.setTitle(getString(R.string.queryCAllingStatus));

		refreshButton = (Button) findViewById(R.id.btnUpdateSeq);
		refreshButton.setOnClickListener(this);

		noonTypeGroup = (RadioGroup) findViewById(R.id.rgNoonTypes);
		noonType1Button= (RadioButton) findViewById(R.id.rNoonType1);
		noonType2Button= (RadioButton) findViewById(R.id.rNoonType2);
		noonType3Button= (RadioButton) findViewById(R.id.rNoonType3);
		noonTypeGroup.setOnCheckedChangeListener(noonCheckListener);

		queueList = (ListView) findViewById(R.id.lstCurrSeq);		
		adapter = new QueueAdapter(this);
		refreshMode = "N";
		
		Calendar toDay= Calendar.getInstance();
		int hour= toDay.get(Calendar.HOUR_OF_DAY);
		int min= toDay.get(Calendar.MINUTE);
		// Hour and minute packed as hhmm, so 14:05 gives 1405, comparable with the noon_time_start
		// entries.
		int curTime = hour*100 + min;

		initializing = true;
		String[] hospitalIds = getResources().getStringArray(R.array.hospital_id);
		String[] noonTimes = getResources().getStringArray(R.array.noon_time_start);
		// noon_time_start must hold at least eight numeric strings; only the lunch and evening
		// starts choose the button below.
		int morningTimeStart = Integer.valueOf(noonTimes[0]).intValue();
		int lunchTimeStart =  Integer.valueOf(noonTimes[1]).intValue();
		int eveningTimeStart =  Integer.valueOf(noonTimes[2]).intValue();
		int emergencyTimeStart =  Integer.valueOf(noonTimes[3]).intValue();		
		int morningTimeEnd =   Integer.valueOf(noonTimes[4]).intValue();
		int lunchTimeEnd =  Integer.valueOf(noonTimes[5]).intValue();
		int eveningTimeEnd =  Integer.valueOf(noonTimes[6]).intValue();
		int emergencyTimeEnd =  Integer.valueOf(noonTimes[7]).intValue();

		// Preselect the noon type by the current time of day.
		if (curTime >= eveningTimeStart)
		{
			// Checks run from the latest start down: with an evening start of 1730, a time of 1745
			// checks the third button. Checking fires noonCheckListener, which sets selectedNoon
			// but does not load because initializing is true.
			noonTypeGroup.check(noonType3Button.getId());
		}else if (curTime >= lunchTimeStart)
		{
			noonTypeGroup.check(noonType2Button.getId());
		}else
		{
			noonTypeGroup.check(noonType1Button.getId());
		}

		initializing = false;
	}



	/**
	 * Whenever the font scale differs from 1, the resources are updated with a default
	 * configuration, so layouts ignore the system font size; every call repeats this check.
	 */
	@Override
	public Resources getResources() {
		Resources r = super.getResources();
		if (r.getConfiguration().fontScale != 1f) {
			Configuration config = new Configuration();
			config.setToDefaults();
			r.updateConfiguration(config, r.getDisplayMetrics());
		}
		return r;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1f) {
			// Calling getResources here applies that reset for the new configuration before the
			// superclass handles it.
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	public void onClick(View v) {		
		if( v.getId() == R.id.btnUpdateSeq){
			// Same as a timer tick: keep the scroll place, then reload.
			refreshMode ="Y";
			saveScrollPosition(queueList);
			loadQueue();
		}
	}
	
	private RadioGroup.OnCheckedChangeListener noonCheckListener = new RadioGroup.OnCheckedChangeListener() {
		 public void onCheckedChanged(RadioGroup group, int checkId) {			 
			 String[] opdTimeIDs = getResources().getStringArray(R.array.optTimeIDs);
			 // Each radio button maps by index 0, 1 or 2 to one entry of R.array.optTimeIDs; any
			 // other id leaves selectedNoon as it was.
			 switch (checkId) {
			 case R.id.rNoonType1:
				 selectedNoon =opdTimeIDs[0];
				 break;
			 case R.id.rNoonType2:
				 selectedNoon =  opdTimeIDs[1];
				 break;
			 case R.id.rNoonType3:
				 selectedNoon =  opdTimeIDs[2];
				 break;				 
			}
			 // During onCreate only selectedNoon is set; the first load then comes from the timer
			 // started in onResume.
			 if (initializing) return;			 			
			 // A noon change shows a different list, so the scroll position is not restored.
			 refreshMode ="N";
			 loadQueue();
			 
		 }
	 };

	/**
	 * getCount and getItem read rows while getView reads queueItems at the same position; both
	 * come from one fetch, so their lengths match.
	 */
	private class QueueAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public QueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {			
			return rows.size();
		}

		@Override
		public Object getItem(int arg0) {			
			return rows.get(arg0);			
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){		
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder; 			
			// When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
			// We only inflate a new View when the convertView supplied by ListView is null.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.m06_i12_seq_query_item, null);


				// Creates a ViewHolder and store references to the children views.
				holder = new ViewHolder();
				holder.roomName = (SingleLineTextView)convertView.findViewById(R.id.content_m06i12_room_name);
				holder.doctorName = (TextView)convertView.findViewById(R.id.content_m06i12_doctor_name);
				holder.nowNumber = (TextView)convertView.findViewById(R.id.content_m06i12_now_number);
				holder.numLeft = (TextView)convertView.findViewById(R.id.content_m06i12_num_left);
				holder.deptName = (TextView)convertView.findViewById(R.id.txt_deptName);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			String doctorName;
			// An empty doctorName falls back to subDoctorName.
			if (queueItems[position].doctorName.equalsIgnoreCase(""))
			{
				doctorName = queueItems[position].subDoctorName;
			}else{
				doctorName = queueItems[position].doctorName;
			}
			holder.roomName.setText(queueItems[position].roomName);
			holder.doctorName.setText(doctorName);
			holder.nowNumber.setText(queueItems[position].calledNumber);

			// Remaining count is regCount minus waitCount parsed as integers, e.g. "30" and "12"
			// show 18; Integer.valueOf throws NumberFormatException on non-numeric text.
			int numLeft = Integer.valueOf(queueItems[position].regCount).intValue() - Integer.valueOf(queueItems[position].waitCount).intValue();

			holder.numLeft.setText(String.valueOf(numLeft));
			holder.deptName.setText(queueItems[position].deptName);

			return convertView;
		}
	}

	/**
	 * Stored as the row view's tag so a recycled row finds its five text views without
	 * findViewById.
	 */
	public final class ViewHolder {
		SingleLineTextView roomName;
		TextView nowNumber;
		TextView numLeft;
		TextView doctorName;
		TextView deptName;
	}
	 
	@Override
	protected void onResume(){
		super.onResume();

		// Starts the timer, whose first tick also performs the first load right away.
		startAutoRefresh();
	}

	@Override
	protected void onPause(){
		super.onPause();

		// Stops ticks while the screen is hidden; a load already running still finishes in its
		// handler.
		stopAutoRefresh();
	}

	@Override
	protected void onStop(){
		super.onStop();


	}	

	@Override
	protected void onDestroy(){
		// A load still fetching must not leave its dialog behind.
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
}
