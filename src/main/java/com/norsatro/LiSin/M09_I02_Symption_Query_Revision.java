/*
 * Shows a two-pane symptom browser for one hospital. A background thread fetches symptom records
 * from the web service and groups them by code. A Handler on the UI thread then fills the left
 * list with one row per group and the right list with the messages of the selected group. Tapping
 * a group highlights it and rebuilds the right list; tapping a detail row or the query button
 * opens M09_I03_Symption_Query_Dept with the chosen text. The worker thread, the handler and both
 * adapters share symptoms, groups, selectedGroupIndex and detailNames, so the adapters are only
 * created once the handler has run.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.PatientListResult;
import com.norsatro.LiSin.dataclass.ResultBundle;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class M09_I02_Symption_Query_Revision extends ActivityParent implements
		OnClickListener {

	/**
	 * Read from the "hospital" extra, but forwarded to the next screen under "hospitalID".
	 */
	private String hospitalId;
	private String hospitalName;
	private ListView groupList;
	private ListView detailList;
	private SymptomLeftListAdapter groupAdapter;
	private SymptomRightListAdapter detailAdapter;

	private ProgressDialog loadingDialog;
	/**
	 * Raw service result, written on the worker thread and read by the handler only for its empty
	 * check.
	 */
	private ResultBundle[] symptoms;
	/**
	 * One entry per distinct symptom code; the left adapter reads it directly by position.
	 */
	private PatientListResult[] groups;
	/**
	 * -1 means no row is highlighted; written through groupAdapter.setHighlight and compared in
	 * the left adapter's getView.
	 */
	private int highlightedIndex = -1;
	private int selectedGroupIndex;
	/**
	 * Replaced by a new list on each loadDetailNames call; the right adapter reads it by position.
	 */
	private ArrayList<String> detailNames;

	private TextView bottomMessage;
	private Button queryButton;
	private AutoCompleteTextView keywordInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m09_i02_symptom_query_revision);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.m09_i01_title);

		Bundle bundle = getIntent().getExtras();
		hospitalId = bundle.getString("hospital");
		hospitalName = bundle.getString("hospitalName");

		MessageDialog messageDialog = new MessageDialog(this);

		groupList = (ListView) findViewById(R.id.lst_m09i02_stmptiom);
		detailList = (ListView) findViewById(R.id.lst_m09i02_stmptiom_detail);

		bottomMessage = (TextView) findViewById(R.id.bottom_message);

		queryButton = (Button) findViewById(R.id.btn_m09i02_query);
		queryButton.setOnClickListener(this);
		keywordInput = (AutoCompleteTextView) findViewById(R.id.edt_m09i02_keyword);
		// Suggestions start from the first typed character, and the length filter caps the keyword
		// at 10 characters.
		keywordInput.setThreshold(1);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(10);
		keywordInput.setFilters(FilterArray);

		keywordInput.setSingleLine();
		keywordInput.setImeActionLabel(getString(R.string.search_doctor),
				KeyEvent.KEYCODE_ENTER);

		// This listener replaces the activity set a few lines above, so the activity's own empty
		// onClick never runs for this button.
		queryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_m09i02_query) {
					// The trimmed keyword can be empty and is passed on unchanged.
					String keyword = keywordInput.getText().toString().trim();
					openDeptQuery(keyword);
				}
			}
		});

		groupList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				groupAdapter.setHighlight(position);
				// Setting the adapter again redraws every row with the new highlight, and
				// setSelection scrolls back to the tapped row.
				groupList.setAdapter(groupAdapter);
				groupList.setSelection(position);
				selectedGroupIndex = position;
				loadDetailNames();
			}
		});

		detailList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				String groupcode = groups[selectedGroupIndex].resultCode;
				// Detail positions match items indexes because loadDetailNames copies items in
				// order; the detail's message becomes the search text.
				String groupName = groups[selectedGroupIndex].items[position].message;
				openDeptQuery(groupName);
			}
		});

		loadSymptoms();
	}

	/**
	 * Copies each item's message from the selected group, in items order. If the index is out of
	 * range the list stays empty, so the right pane shows no rows.
	 */
	private void loadDetailNames() {
		detailNames = new ArrayList<String>();
		if (groups.length > selectedGroupIndex) {
			for (int j = 0; j < groups[selectedGroupIndex].items.length; j++) {
				detailNames.add(groups[selectedGroupIndex].items[j].message);
			}
		}
		// A fresh adapter is created on each call, so the right list always reflects the
		// detailNames just built.
		setDetailAdapter();
	}

	private void setDetailAdapter() {
		detailAdapter = new SymptomRightListAdapter(this);
		detailList.setAdapter(detailAdapter);
	}

	public void loadSymptoms() {
		final CCallWebServices ws = new CCallWebServices();
		// The dialog stays up until the handler dismisses it, on both the error and the success
		// path.
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

		final Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A non-empty errorCode marks failure: nothing is bound and the service's error
				// message is passed to finishWithResult.
				if (!ws.errorCode.equals("")) {
					loadingDialog.dismiss();
					AppUtils.finishWithResult(M09_I02_Symption_Query_Revision.this,
							ThreeBannerMenu.class, ws.errorMessage);
				} else {
					// The first group is highlighted and its details shown by default, matching
					// selectedGroupIndex = 0.
					groupAdapter = new SymptomLeftListAdapter(
							M09_I02_Symption_Query_Revision.this);
					groupList.setAdapter(groupAdapter);
					groupList.setSelection(0);
					groupAdapter.setHighlight(0);
					selectedGroupIndex = 0;

					loadDetailNames();

					loadingDialog.dismiss();
					// This check runs after binding. With zero records, groups is empty, so the
					// left list has no rows and loadDetailNames leaves the right list empty
					// because 0 > 0 fails.
					if (symptoms.length == 0) {
						AppUtils.finishWithResult(M09_I02_Symption_Query_Revision.this,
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
				// The network call runs here, off the UI thread. Results reach the UI only through
				// finishHandler.
				symptoms = ws.getSymptoms(hospitalId, serviceParam);
				// Group the symptoms by code, keeping the order they arrived in
				LinkedHashMap<String, ArrayList<ResultBundle>> groupMap = new LinkedHashMap<String, ArrayList<ResultBundle>>();

				for (int i = 0; i < symptoms.length; i++) {

					// A fresh list per record, replaced by the existing one when the code has been
					// seen before.
					ArrayList<ResultBundle> list = new ArrayList<ResultBundle>();

					// Removing and re-putting a key moves it to the end of the LinkedHashMap, so
					// groups end up ordered by the last record with each code. For example, codes
					// A, B, A give groups B then A, with A holding records 0 and 2.
					if (groupMap.containsKey(symptoms[i].code)) {
						list = groupMap.get(symptoms[i].code);
						list.add(symptoms[i]);
						groupMap.remove(symptoms[i].code);
						groupMap.put(symptoms[i].code, list);
					} else {
						list.add(symptoms[i]);
						groupMap.put(symptoms[i].code, list);
					}
				}

				// Sized to the number of distinct codes.
				groups = new PatientListResult[groupMap.size()];
				int count = 0;

				for (Map.Entry<String, ArrayList<ResultBundle>> entry : groupMap
						.entrySet()) {
					PatientListResult result = new PatientListResult();

					result.resultCode = entry.getKey();
					// Within a group, items keep the order the records arrived in.
					result.items = new ResultBundle[entry.getValue().toArray().length];
					result.items = entry.getValue().toArray(
							new ResultBundle[entry.getValue().toArray().length]);

					groups[count] = result;
					count++;
				}

				// The Handler was created on the UI thread in loadSymptoms, so handleMessage runs
				// there after groups is complete.
				finishHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Caches the row's label so recycled rows skip findViewById.
	 */
	public final class SymptomRightItemHolder {
		TextView label;
	}

	private class SymptomRightListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SymptomRightListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// detailNames is always assigned before this adapter is created, in loadDetailNames.
			return detailNames.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items and ids are unused; click handlers work from the position alone.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SymptomRightItemHolder holder = null;
			// A row is inflated only when there is none to recycle, and its holder travels in the
			// view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.symptom_list_item_right, null);
				holder = new SymptomRightItemHolder();

				holder.label = (TextView) convertView.findViewById(R.id.txtRight);
				convertView.setTag(holder);
			} else {
				holder = (SymptomRightItemHolder) convertView.getTag();
			}

			holder.label.setText(detailNames.get(position));
			return convertView;
		}
	}

	public final class SymptomLeftItemHolder {
		ImageView leftImage;
		ImageView rightImage;
		CheckedTextView itemText;
	}

	private class SymptomLeftListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SymptomLeftListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Writes the activity's field rather than adapter state, so the highlight survives
		 * recreating the adapter. It only shows once rows are redrawn.
		 */
		public void setHighlight(int highlight) {
			highlightedIndex = highlight;
		}

		@Override
		public int getCount() {
			return groups.length;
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
			SymptomLeftItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.symptom_list_item_left, null);
				holder = new SymptomLeftItemHolder();

				holder.itemText = (CheckedTextView) convertView.findViewById(R.id.txtListItem);
				holder.leftImage = (ImageView) convertView.findViewById(R.id.left_img);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right_img);
				convertView.setTag(holder);
			} else {
				holder = (SymptomLeftItemHolder) convertView.getTag();
			}

			// The left row's label is the group code itself.
			holder.itemText.setText(groups[position].resultCode);

			// Recycled rows may carry an earlier highlight, so both branches set the checked state
			// and the image visibility explicitly.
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
	 * Required by OnClickListener; the query button uses its own listener instead.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Open dept query page.
	 * @param keyword symptom text to search for
	 */
	public void openDeptQuery(String keyword) {
		// Key names here ("hospitalID", "searchDescription") are the ones
		// M09_I03_Symption_Query_Dept reads.
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("searchDescription", keyword);

		Intent intent = new Intent(M09_I02_Symption_Query_Revision.this,
				M09_I03_Symption_Query_Dept.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
