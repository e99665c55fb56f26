/*
 * Loads the member's pending bills on a background thread on every resume and lists them by visit
 * date, data type and department. Tapping a row opens the confirm screen with that bill's dateSeq
 * and deptName. The constructor builds the web service, a repository wrapping it and the Handler.
 * The worker thread in loadPendingList fills items and posts message 1; the Handler dismisses the
 * progress dialog, shows any service error, and builds the list only when items holds at least one
 * entry. The adapter reads items directly, so it is attached only after a non-empty load.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.BillInfo;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import com.norsatro.LiSin.webservice.ClinicWebServiceAdapter;
import com.norsatro.LiSin.webservice.WebServiceAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 待繳費清單
 *
 */
public class M17_I11_Pay_Defray_Pending_List extends ActivityMemberAuthority implements View.OnClickListener  {
	protected String hospitalId,hospitalName10;
	/**
	 * Created empty in onCreate and passed unchanged to each fetch.
	 */
	protected Map<String, String> params;
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Wraps the same webService instance whose errorCode and errorMessage the Handler reads.
	 */
	protected WebServiceAdapter repository;
	/**
	 * Written by the worker thread and read by the Handler and the adapter on the main thread.
	 */
	protected BillInfo[] items;
    protected CCallWebServices webService ;
	private MessageDialog messageHelper;
	/**
	 * Set in the constructor, then replaced in onCreate by the "pay" authority flag.
	 */
	protected Boolean offline ;
	/**
	 * Built in the constructor, which runs on the main thread, so its messages are handled on the
	 * UI thread.
	 */
	Handler handler;
	private void loadPendingList() {
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);


		new Thread() {
			@Override
			public void run() {
				// When offline is false the repository fetches the list. When offline is true and
				// the repository is ready, three slots point at one locally built BillInfo; when
				// it is not ready, items keeps whatever the previous load left.
				if (!offline)
					items = repository.fetchRelatedPersons(hospitalId,memberId,memberRecord,params,activityContext);
				else
				{
					/* 測試用資料 */
					if( repository.isReady() ) {
						BillInfo info = new BillInfo();
						info.dateSeq = "4154564546445";
						info.dataType = "1";
						info.deptName = "門診(上)";
						info.idNo = "A123456789";
						info.memo = "memo";
						info.patName = "name";
						info.opdDate = "2021/6/3";
						info.amount = "250";
						items = new BillInfo[3];
						items[0] = info;
						items[1] = info;
						items[2] = info;
					}

				}
				// Posted after items is assigned, whichever branch ran.
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void showList() {
		// A fresh adapter is built on each successful load, so it always reflects the current
		// items array.
		ItemAdapter adapter = new ItemAdapter(this);
		listView.setAdapter(adapter);
	}

	public M17_I11_Pay_Defray_Pending_List() {



		webService = new CCallWebServices();
		repository = new ClinicWebServiceAdapter(webService);
		offline = false;

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Nothing below runs when validateBinding returns true.
				if (!validateBinding(webService,messageHelper,progressDialog)) {
					// On a service error the message is shown and the dialog dismissed, and
					// handling returns before msg.what is checked.
					if (!webService.errorCode.equals("")) {
						messageHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage));
						progressDialog.dismiss();
						return;
					}
					if (msg.what == 1) {
						progressDialog.dismiss();
						// A null or empty result dismisses the dialog and leaves the list empty,
						// because onResume has already removed the old adapter.
						if (items == null || items.length == 0) {
							return;
						}
						showList();
					}
				}
			}
		};
	}
	/**
	 * No finish or CLEAR_TOP, so returning from the confirm screen goes back through onResume and
	 * reloads the list.
	 */
	protected void openDetail(int index) {
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName",hospitalName10);
		// index is the adapter position, which matches the index into items.
		bundle.putString("dateseq", items[index].dateSeq);
		bundle.putString("deptName", items[index].deptName);
		bundle.putString("backActivity","pendingList");
		Intent i = new Intent(M17_I11_Pay_Defray_Pending_List.this,M17_I13_Pay_Defray_Confirm.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	public final class ViewHolder {
		TextView dateText;
		TextView typeText;
		TextView deptText;
		RelativeLayout row;
	}

	private class ItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public ItemAdapter(Context context) {

			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { return items.length; }

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is ignored, so each row gets
			// its own holder and its own click listener.
			convertView = inflater.inflate(R.layout.m17_i11_pay_defray_list_item, null);
			ViewHolder holder  =  new ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.txt_m17i11_item_opd_date);
			holder.typeText = (TextView) convertView.findViewById(R.id.txt_m17i11_item_data_type);
			holder.deptText = (TextView) convertView.findViewById(R.id.txt_m17i11_item_dept_name);
			holder.row = (RelativeLayout) convertView.findViewById(R.id.row_m17i11);
			convertView.setTag(holder);
			holder.dateText.setText(items[position].opdDate);
			holder.typeText.setText(items[position].dataType);
			holder.deptText.setText(items[position].deptName);
			// The final position captured here is what openDetail receives; the row is clickable,
			// but getItem and getItemId are not involved.
			holder.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openDetail(position);
				}
			});
			return convertView;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		offline = authorityFlags.get("pay");
		/* 取得 callback parameter */
		Bundle bundle = getIntent().getExtras();
		hospitalId = bundle.getString("hospital");
		hospitalName10 = bundle.getString("hospitalName");
		params = new HashMap<String, String>();
		setContentView(R.layout.m17_i11_pay_defray_list);
		TitleBar bar = new TitleBar(this);
		bar.setTitle(R.string.PayMy);

		listView = (ListView) findViewById(R.id.lst_m17i11_pay_defray_list);
		messageHelper = new MessageDialog(activityContext);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Removing the adapter first stops stale rows from showing or being tapped while the
		// reload runs.
		listView.setAdapter(null);
		loadPendingList();
	}

	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		switch (btnId) {
			default:
				break;
		}
	}
}
