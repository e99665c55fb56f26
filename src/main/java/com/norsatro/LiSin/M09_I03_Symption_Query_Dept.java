/*
 * Lists department records that match a symptom search text. A worker thread fetches records from
 * the symptom service and keeps those whose message contains at least one character of the search
 * text. A Handler then fills the left list with those records and the right list with the item
 * names of the selected one. Tapping a left row highlights it and rebuilds the right list; tapping
 * a right row opens M03_I21_Reg_Register with that item's code and name. The thread, the handler
 * and both adapters share depts, selectedDeptIndex, highlightedIndex and detailNames.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ResultBundle;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;

public class M09_I03_Symption_Query_Dept extends ActivityParent implements OnClickListener {

	private String hospitalId;
	private String hospitalName;

	private ListView deptList;
	private ListView detailList;
	private DeptLeftListAdapter deptAdapter;
	private DeptRightListAdapter detailAdapter;

	private ProgressDialog loadingDialog;
	/**
	 * Starts as the full service result and is replaced by the filtered array only when at least
	 * one record matched.
	 */
	private ResultBundle[] depts;
	private int highlightedIndex = -1;
	private int selectedDeptIndex;
	private ArrayList<String> detailNames;
	private MessageDialog messageHelper;
	/**
	 * Rebuilt on the worker thread; the handler reads its size to decide whether to show the
	 * no-match message.
	 */
	private ArrayList<ResultBundle> filteredDepts = new ArrayList<ResultBundle>();
	private TextView bottomMessage;
	/**
	 * Passed in by the previous screen and matched one character at a time.
	 */
	private String searchDescription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m09_i03_symptom_query_dept);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.m09_i01_title);

		Bundle bundle = getIntent().getExtras();
		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		searchDescription = bundle.getString("searchDescription");

		messageHelper = new MessageDialog(this);
		deptList = (ListView) findViewById(R.id.lst_m09i03_stmptiom);
		detailList = (ListView) findViewById(R.id.lst_m09i03_stmptiom_detail);
		bottomMessage = (TextView) findViewById(R.id.bottom_message);

		TextView stringText = (TextView) findViewById(R.id.symptom_search_str);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(10);
		// The length filter also applies to text set in code, so the displayed search text is
		// capped at 10 characters.
		stringText.setFilters(FilterArray);
		stringText.setText(searchDescription);

		deptList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				deptAdapter.setHighlight(position);
				// Setting the adapter again redraws every row with the new highlight, and
				// setSelection scrolls back to the tapped row.
				deptList.setAdapter(deptAdapter);
				deptList.setSelection(position);
				selectedDeptIndex = position;
				refreshDetailList();
			}
		});

		detailList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				String deptCode = depts[selectedDeptIndex].code;
				String deptName = depts[selectedDeptIndex].message;
				// Right-list positions match details indexes because refreshDetailList copies
				// details in order.
				String symptomCode = depts[selectedDeptIndex].details[position].itemCode;
				String symptomName = depts[selectedDeptIndex].details[position].itemName;

				openRegister(position, symptomCode, symptomName);
			}
		});

		loadDepts();
	}

	/**
	 * The item's code and name are sent as "deptID" and "deptName", with fixed values for type,
	 * pastDept and deptAlertMsg.
	 */
	private void openRegister(int position, String id, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("deptID", id);
		bundle.putString("deptName", name);
		bundle.putString("type", "1");
		bundle.putString("pastDept", "Y");
		bundle.putString("deptAlertMsg", "");

		Intent intent = new Intent(M09_I03_Symption_Query_Dept.this, M03_I21_Reg_Register.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Copies each detail's itemName from the selected record. For example, a record with three
	 * details gives three rows. An out-of-range index leaves the list empty.
	 */
	private void refreshDetailList() {
		detailNames = new ArrayList<String>();
		if (depts.length > selectedDeptIndex) {
			for (int j = 0; j < depts[selectedDeptIndex].details.length; j++) {
				detailNames.add(depts[selectedDeptIndex].details[j].itemName);
			}
		}

		setDetailAdapter();
	}

	private void setDetailAdapter() {
		detailAdapter = new DeptRightListAdapter(this);
		detailList.setAdapter(detailAdapter);
	}

	public void loadDepts() {
		final CCallWebServices ws = new CCallWebServices();
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

		final Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!ws.errorCode.equals("")) {
					loadingDialog.dismiss();
					AppUtils.finishWithResult(M09_I03_Symption_Query_Dept.this,
							ThreeBannerMenu.class, ws.errorMessage);
				} else {
					deptAdapter = new DeptLeftListAdapter(M09_I03_Symption_Query_Dept.this);
					deptList.setAdapter(deptAdapter);
					deptList.setSelection(0);
					deptAdapter.setHighlight(0);

					// When nothing matched, depts still holds the full list, so every record is
					// shown along with the message.
					if (filteredDepts.size() == 0) {
						messageHelper.showMessage("查無相關症狀!!");
					}

					selectedDeptIndex = 0;
					refreshDetailList();

					loadingDialog.dismiss();
					// Zero records from the service ends the screen with the Err08 message, after
					// the empty lists are bound.
					if (depts.length == 0) {
						AppUtils.finishWithResult(M09_I03_Symption_Query_Dept.this,
								ThreeBannerMenu.class, AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""));
					}
					// A non-empty alert from the service is shown in the bottom bar.
					if (!ws.alertMessage.equalsIgnoreCase("")) {
						bottomMessage.setText(ws.alertMessage);
					}
				}
			}
		};

		new Thread() {
			public void run() {
				depts = ws.getSymptoms(hospitalId, serviceParam);
				filteredDepts = new ArrayList<ResultBundle>();

				// Keep every entry whose name contains a character of the search text
				for (int i = 0; i < depts.length; i++) {
					// An entry is added once, at the first search character it contains.
					for (int j = 0; j < searchDescription.toString().trim().length(); j++) {
						// Each record is added at most once, because of the break. For search text
						// "ab", a message "cab" matches on 'a' and is added, while "xyz" is
						// skipped. An empty search text runs no inner loop, so nothing matches.
						if (depts[i].message.contains(searchDescription.trim().substring(j, j + 1))) {
							filteredDepts.add(depts[i]);
							break;
						}
					}

				}

				if (filteredDepts.size() > 0) {
					// Only a non-empty match replaces depts, so a search with no hits keeps every
					// record.
					depts = filteredDepts.toArray(new ResultBundle[filteredDepts.size()]);
				}

				// Hands off to the UI thread once depts is final.
				finishHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Caches the row's label so recycled rows skip findViewById.
	 */
	public final class DeptRightItemHolder {
		TextView label;
	}

	private class DeptRightListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DeptRightListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// detailNames is always assigned before this adapter is created, in refreshDetailList.
			return detailNames.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeptRightItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.symptom_list_item_right, null);
				holder = new DeptRightItemHolder();

				holder.label = (TextView) convertView.findViewById(R.id.txtRight);
				convertView.setTag(holder);
			} else {
				holder = (DeptRightItemHolder) convertView.getTag();
			}

			holder.label.setText(detailNames.get(position));
			return convertView;
		}
	}

	public final class DeptLeftItemHolder {
		ImageView leftImage;
		ImageView rightImage;
		CheckedTextView itemText;
	}

	private class DeptLeftListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DeptLeftListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Writes the activity's field, so the highlight survives recreating the adapter. It shows
		 * once rows are redrawn.
		 */
		public void setHighlight(int highlight) {
			highlightedIndex = highlight;
		}

		@Override
		public int getCount() {
			return depts.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeptLeftItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.symptom_list_item_left, null);
				holder = new DeptLeftItemHolder();

				holder.itemText = (CheckedTextView) convertView.findViewById(R.id.txtListItem);
				holder.leftImage = (ImageView) convertView.findViewById(R.id.left_img);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right_img);
				convertView.setTag(holder);
			} else {
				holder = (DeptLeftItemHolder) convertView.getTag();
			}

			// The left row's label is the record's message.
			holder.itemText.setText(depts[position].message);

			// Recycled rows may carry an earlier highlight, so both branches reset the checked
			// state and the image visibility.
			if (position == highlightedIndex) {
				holder.itemText.setChecked(true);
				holder.leftImage.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.VISIBLE);
			} else {
				holder.itemText.setChecked(false);
				holder.leftImage.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Required by OnClickListener.
	 */
	@Override
	public void onClick(View v) {
	}
}
