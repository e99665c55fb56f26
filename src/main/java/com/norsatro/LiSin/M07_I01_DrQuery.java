/*
 * Shows a hospital's departments and doctors on two tabs and opens a doctor's detail screen when a
 * doctor is tapped. The hospital code and name come from the launching intent. Each tab click
 * starts a worker thread that calls the web service, stores the result array in a field and posts
 * message 0 (departments) or 1 (doctors) to the handler. The handler then dismisses the progress
 * dialog and, unless an error is reported, builds the matching list on the UI thread. The
 * department tab groups departments into an expandable list, and picking a child loads that
 * department's doctors. The doctor tab queries by the typed keyword instead.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.dataclass.PaymentDetail;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class M07_I01_DrQuery extends ActivityParent implements View.OnClickListener {
    private Button clearButton;
	private AutoCompleteTextView keywordInput;
	private String hospitalCode;
	private String hospitalName;
	private SingleLineTextView deptTab;
	private SingleLineTextView doctorTab;
	private ListView doctorList;
	private ExpandableListView deptList;
	private ProgressDialog progressDialog;
	private MessageDialog errorMessage;
    private PaymentDetail[] depts;
    private Button queryButton;
    private com.norsatro.LiSin.util.view.DeptExpandableAdapter deptAdapter;
    private ContactInfo[] doctors;
	private List<Map<String, String>> deptGroups;
	private List<List<Map<String, String>>> deptGroupChildren;
	private LinearLayout searchBar;
	/**
	 * Index of the group the expand listener last saw expanded; it is reset to 0 each time the
	 * department tab is clicked.
	 */
	private int expandedGroup = 0;
	/**
	 * Group chosen through the group click listener, or -1 when none is open; tapping the same
	 * group again collapses it and restores -1.
	 */
	private int selectedGroup = -1;
	private ArrayList<HashMap<String, String>> doctorItems;
	private ArrayList<HashMap<String, String>> filteredDoctors;
	private CCallWebServices webService = new CCallWebServices();
	/**
	 * Trimmed keyword read from the search box by readKeyword; the doctor-tab query sends it.
	 */
	private String keyword = "";
	private String deptId = "";
	/**
	 * Written by the worker thread in loadDoctors before it posts message 1, so showDoctors knows
	 * which query produced the current doctors array.
	 */
	private boolean searchByDept = false;

    /**
     * Created on the activity's thread, so handleMessage runs there and may touch views, even
     * though the messages come from worker threads.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog opened by loadDepartments or loadDoctors is dismissed for every
            // message, whether the call succeeded or not.
            progressDialog.dismiss();
            // An empty error code and "Err05" are both let through to the normal display path; any
            // other code shows a user error message and leaves the lists unchanged.
            if (!webService.errorCode.equals("")
                    && !webService.errorCode.equals("Err05")) {
                errorMessage.showMessage(AppUtils.getErrorMessage(
                        getApplicationContext(), "ErrUser",
                        webService.errorMessage));
            } else {
                switch (msg.what) {
                    case 0:
                        showDepartments();
                        break;
                    case 1:
                        showDoctors();
                        break;
                    default:
                        break;
                }
            }
        }
    };

	/**
	 * Besides storing the trimmed text, this hides the soft keyboard using the field's window
	 * token.
	 */
	private void readKeyword(TextView textView) {
		keyword = textView.getText().toString().trim();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}

	/**
	 * The detail screen receives the hospital code and name from this activity's own intent, plus
	 * the tapped doctor's ID and name, all under fixed bundle keys.
	 */
	private void openDoctorDetail(String doctorID, String doctorName) {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("doctorID", doctorID);
		bundle.putString("doctorName", doctorName);
		Intent intent = new Intent(this, M07_I02_DrDetailQuery.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Each row shows only the "drName" value of filteredDoctors at that position. getItem returns
	 * null and getItemId returns 0, so clicks are resolved by position alone.
	 */
	private class DoctorListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public DoctorListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 until showDoctors has built the list the first time.
			return filteredDoctors != null ? filteredDoctors.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every call inflates a new row and overwrites convertView.
			convertView = inflater.inflate(R.layout.item_expandable_list_child2, null);
			final DoctorViewHolder holder = new DoctorViewHolder();
			holder.label = (SingleLineTextView) convertView.findViewById(R.id.childto);
			convertView.setTag(holder);
			holder.label.setText(filteredDoctors.get(position).get("drName"));
			
			return convertView;
		}
		
	}

	/**
	 * Title bar whose back button goes through handleBack, the same path as the hardware back key.
	 */
	private class BackNavigation extends TitleBar {
		public BackNavigation(Activity activity) {
		    super(activity);
		    setupViews(activity);
		}

		@Override
		public View.OnClickListener getBackListener(Activity activity) {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBack();
				}
			};
		}
	}
	
	/**
	 * Handles the case where a department was picked on the department tab, so the doctor list
	 * replaced the department list. Back restores the department list instead of closing; in every
	 * other state the activity finishes.
	 */
	private void handleBack() {
		if(deptTab.isSelected() && doctorList.getVisibility() == View.VISIBLE) {
			doctorList.setVisibility(View.GONE);
			deptList.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}
	
	/**
	 * The progress dialog is shown before the thread starts, and the handler dismisses it when
	 * message 0 arrives.
	 */
	private void loadDepartments() {
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
        Thread thread = new Thread() {
            public void run() {
    			// Runs off the UI thread; depts is written here and read by showDepartments only
    			// after the message is posted.
    			depts = webService.getDepartments(hospitalCode, "", context);
    			Arrays.sort(depts, new DeptComparator());
    			handler.sendEmptyMessage(0);
            }
        };
        thread.start();
	}
	
	/**
	 * Orders departments by their quantity field, which showDepartments stores as the group ID,
	 * using a Traditional Chinese collator. This keeps departments of one group next to each
	 * other.
	 */
	class DeptComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			PaymentDetail e1 = (PaymentDetail)object1;
			PaymentDetail e2 = (PaymentDetail)object2;
			return Collator.getInstance(Locale.TRADITIONAL_CHINESE).compare(e1.quantity, e2.quantity);
		}
	}
	
	/**
	 * Tab 1 shows the department list and hides the search bar. Tab 2 shows the doctor list but
	 * leaves the search bar alone, because showDoctors sets its visibility once results arrive.
	 * Any other index does nothing.
	 */
	private void switchTab(int tabIndex) {
		switch (tabIndex) {
			case 1:
				deptList.setVisibility(View.VISIBLE);
				doctorList.setVisibility(View.GONE);
				searchBar.setVisibility(View.GONE);
				doctorTab.setSelected(false);
				deptTab.setSelected(true);
				break;
			case 2:
				deptList.setVisibility(View.GONE);
				doctorList.setVisibility(View.VISIBLE);
				doctorTab.setSelected(true);
				deptTab.setSelected(false);
				break;
		}
	}

	/**
	 * Builds parallel structures for the expandable adapter: deptGroups holds one map per group,
	 * and deptGroupChildren holds one child list per run of consecutive departments with the same
	 * group name. An empty result shows error Err08 and leaves the previous adapter in place.
	 */
	private void showDepartments() {
		if(depts.length == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AppUtils.showErrorDialog(getApplicationContext(), "Err08", "", builder);
			return;
		}
		Arrays.sort(depts, new DeptComparator());
		deptGroups = new ArrayList<Map<String, String>>();
		deptGroupChildren = new ArrayList<List<Map<String, String>>>();
		List<Map<String, String>> deptChildren 
										= new ArrayList<Map<String, String>>();
		// Group name of the previous department; a change, compared case-insensitively, closes the
		// current child list.
		String previousDeptGroupName = "";
		for(int i=0; i<depts.length; i++) {
			Map<String, String> deptGroup = null;
			Map<String, String> deptChild = null;
			// For example, with sorted group names A, A, B, indexes 0 and 1 go into one list. At
			// index 2 that list is pushed and a new one starting with B is begun. Because 2 is the
			// last index, that list is pushed too, giving [[a0,a1],[b2]].
			if (i == 0) {
				deptChild = new HashMap<String, String>();
				deptChild.put("deptID",
						depts[i].itemCode);
				deptChild.put("deptName",
						depts[i].itemName);
				deptChild.put("deptGroupName",
						depts[i].unitPrice);
				deptChild.put("deptGroupID",
						depts[i].quantity);
				deptChildren.add(deptChild);
				previousDeptGroupName = depts[i].unitPrice;
				// With a single department the else branch never runs, so its only list has to be
				// pushed here.
				if (depts.length == 1) {
					deptGroupChildren.add(deptChildren);
				}
			} else {
				// Each department becomes a child map holding its ID, its name, and its group name
				// and ID, whether it starts a new run or extends the current one.
				if (!previousDeptGroupName
						.equalsIgnoreCase(depts[i].unitPrice)) {
					deptGroupChildren.add(deptChildren);
					deptChildren = new ArrayList<Map<String, String>>();
					deptChild = new HashMap<String, String>();
					deptChild.put("deptID",
							depts[i].itemCode);
					deptChild.put("deptName",
							depts[i].itemName);
					deptChild.put("deptGroupName",
							depts[i].unitPrice);
					deptChild.put("deptGroupID",
							depts[i].quantity);
					deptChildren.add(deptChild);
					previousDeptGroupName = depts[i].unitPrice;
				} else {
					deptChild = new HashMap<String, String>();
					deptChild.put("deptID",
							depts[i].itemCode);
					deptChild.put("deptName",
							depts[i].itemName);
					deptChild.put("deptGroupName",
							depts[i].unitPrice);
					deptChild.put("deptGroupID",
							depts[i].quantity);
					deptChildren.add(deptChild);
					previousDeptGroupName = depts[i].unitPrice;
				}
				// The final run is never closed by a name change, so it is pushed after the last
				// department.
				if (i == depts.length - 1) {
					deptGroupChildren.add(deptChildren);
				}
			}
			deptGroup = new HashMap<String, String>();
			deptGroup.put("deptGroupName",
					depts[i].unitPrice);
			deptGroup.put("deptGroupID",
					depts[i].quantity);
			// A group map is added only if an equal name and ID pair is not already present. The
			// list therefore gets one entry per distinct pair, in first-seen order.
			if (!deptGroups.contains(deptGroup)) {
				deptGroups.add(deptGroup);
			}
		}
		if(deptGroups.size() > 0) {
			deptAdapter = new com.norsatro.LiSin.util.view.DeptExpandableAdapter(this, deptGroups, deptGroupChildren,
					"deptGroupName", "deptName");
			deptList.setAdapter(deptAdapter);
		}
	}

	/**
	 * A true argument queries the whole hospital with the keyword, while false queries the
	 * department in deptId with no keyword. The parameter shadows the field of the same name.
	 */
	private void loadDoctors(boolean searchByDept) {
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
        Thread thread = new Thread() {
            public void run() {
            	if(searchByDept) {
        			doctors = webService.queryDoctors(hospitalCode, "", keyword, context);
            	} else {
        			doctors = webService.queryDoctors(hospitalCode, deptId, "", context);
            	}
            	// The field is set only after the web call returns, just before the handler is
            	// notified.
            	M07_I01_DrQuery.this.searchByDept = searchByDept;
            	handler.sendEmptyMessage(1);
            }
        };
        thread.start();
	}

	/**
	 * Sorts doctors by the phone field, which showDoctors uses as the doctor's display name.
	 */
	class DoctorNameComparator implements Comparator {
		public DoctorNameComparator() {
		}
		
		public int compare(Object object1, Object object2) {
			ContactInfo e1 = (ContactInfo)object1;
			ContactInfo e2 = (ContactInfo)object2;
			return Collator.getInstance(new Locale("lt_LT")).compare(e1.phone, e2.phone);
		}
	}

	/**
	 * Copies the sorted doctors into row maps, putting each row into both doctorItems and
	 * filteredDoctors. Rows therefore keep the same positions as the doctors array, which the item
	 * click listener relies on. An empty result shows Err08 and keeps the old list.
	 */
	private void showDoctors() {
		if(doctors.length == 0) {
			errorMessage.showMessage(AppUtils.getErrorMessage(
	    	        getApplicationContext(), "Err08", ""));
			return;
		}
        Arrays.sort(doctors, new DoctorNameComparator());
        doctorItems = new ArrayList<HashMap<String, String>>();
        filteredDoctors = new ArrayList<HashMap<String, String>>();
		for(int i=0; i<doctors.length; i++) {
			HashMap<String, String> doctorItem = new HashMap<String, String>();
			// The ContactInfo fields are reused: name holds the doctor ID, phone the doctor name,
			// email the professional title and address a memo.
			String doctorID = doctors[i].name;
			String doctorName = doctors[i].phone;
			String professionalName = doctors[i].email;
			String memo = doctors[i].address;
			doctorItem.put("drID", doctorID);
			doctorItem.put("drName", doctorName);
			doctorItem.put("drProfessionalName", professionalName);
			doctorItem.put("drMemo", memo);
			doctorItems.add(doctorItem);
			filteredDoctors.add(doctorItem);
		}
		// A keyword search keeps the search bar visible. A department pick hides it and swaps the
		// department list for the doctor list, which handleBack later undoes.
		if(searchByDept) {
			searchBar.setVisibility(View.VISIBLE);
		} else {
			searchBar.setVisibility(View.GONE);
			deptList.setVisibility(View.GONE);
			doctorList.setVisibility(View.VISIBLE);
		}
		// The adapter is replaced only when there are rows, so an empty list never reaches this
		// point.
		if(filteredDoctors.size() > 0) {
			DoctorListAdapter doctorListAdapter = new DoctorListAdapter(this);
			doctorList.setAdapter(doctorListAdapter);
			doctorList.setTextFilterEnabled(true);
		}
	}

    void bindViews() {
    	Button btnBack = (Button) findViewById(R.id.left);
        
        searchBar = (LinearLayout) findViewById(R.id.m07i01_search_bar);
        queryButton = (Button) findViewById(R.id.btn_m07i01_query);
        queryButton.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        keywordInput = (AutoCompleteTextView) findViewById(R.id.edt_m07i01_keyword);
        // Suggestions appear after one typed character, and the filter below limits input to 10
        // characters.
        keywordInput.setThreshold(1);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(10);
        keywordInput.setFilters(filterArray);
        keywordInput.setSingleLine();
        keywordInput.setImeActionLabel(getString(R.string.search_doctor), EditorInfo.IME_ACTION_DONE);
        deptTab = (SingleLineTextView) findViewById(R.id.btn_m07i01_select_dept);
        deptTab.setOnClickListener(this);
        doctorTab = (SingleLineTextView) findViewById(R.id.btn_m07i01_select_doctor);
        doctorTab.setOnClickListener(this);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(
					TextView textView, int actionId, KeyEvent keyEvent) {
				// Done and Next only record the keyword and hide the keyboard; returning false
				// leaves the action to the default handling, and no query is started here.
				boolean doneAction = false;
				if(actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					readKeyword(keywordInput);
					doneAction = false;
				}
				return doneAction;
			}
        });
        doctorList = (ListView) findViewById(R.id.lst_m07i01_doctorlist);
        doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the doctor in the doctors array by row position; this matches only
                // because showDoctors fills the rows in the array's sorted order.
                String doctorID = doctors[position].name;
                String doctorName = doctors[position].phone;
                String professionalName = doctors[position].email;
				openDoctorDetail(doctorID, doctorName);
            }
        });
        deptList = (ExpandableListView) findViewById(R.id.lst_m07_i01_dept_list);
        deptList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, 
					View v, int groupPosition, int childPosition, long id) {
				Map<String, String> deptChild = new HashMap<String,String>();
				// Looks up the tapped child's map by its group and child indexes, so
				// deptGroupChildren must still match what the adapter shows.
				deptChild = deptGroupChildren.get(groupPosition).get(childPosition);
				deptId = deptChild.get("deptID");
				loadDoctors(false);	
		    	return false;   
		    }   
		});
        deptList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, 
					View v, int groupPosition, long id) {
				// Makes the list act like an accordion: a different group closes the open one, and
				// tapping the open group closes it. Returning true stops the list's default expand
				// and collapse.
				if(selectedGroup != -1) {
					if(selectedGroup == groupPosition) {
						deptList.collapseGroup(selectedGroup);
						selectedGroup = -1;
						return true;
					} else {
						deptList.collapseGroup(selectedGroup);
					}
				}
				deptList.expandGroup(groupPosition);
				deptList.setSelectedGroup(groupPosition);
				selectedGroup = groupPosition;
				return true; 
			}
        });
        deptList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(int groupPosition) {
				// Also collapses the previously expanded group when a group expands by any other
				// path, so at most one stays open.
				if(groupPosition != expandedGroup) {
					deptList.collapseGroup(expandedGroup);   
				}
				expandedGroup = groupPosition;;
			}
        });
    }

	@Override
    public void onClick(View v) {
    	switch(v.getId()) {
        case R.id.btn_m07i01_query:
			readKeyword(keywordInput);
        	loadDoctors(true);
        	break;
        case R.id.clear:
        	keywordInput.setText("");
        	break;
        case R.id.btn_m07i01_select_doctor:
			readKeyword(keywordInput);
        	loadDoctors(true);
        	switchTab(2);
        	break;
        case R.id.btn_m07i01_select_dept:
        	// Expansion tracking is reset because loadDepartments replaces the adapter with
        	// freshly built groups.
        	expandedGroup = 0;
        	selectedGroup = -1;
        	loadDepartments();
        	switchTab(1);
        	break;
    	}
    }

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.m07_i01_dr_query);
		new BackNavigation(this).setTitle(R.string.doctor_info_title);
		Bundle readBundle = getIntent().getExtras();
		hospitalCode = readBundle.getString("hospital");
		hospitalName = readBundle.getString("hospitalName");
		errorMessage = new MessageDialog(context);
		bindViews();
		// The initial department load goes through the tab's click handler, so startup runs the
		// same code path as tapping the department tab.
		deptTab.performClick();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the press of the back key is consumed and routed to handleBack; other keys, and the
        // back key's release, go to the default handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {  
                case KeyEvent.KEYCODE_BACK:  
                	handleBack();
                    return true;
                default:
            		break;
            }
        }  
        return super.onKeyDown(keyCode, event);  
    }

	/**
	 * Holds the row's label and is attached as the row view's tag in getView.
	 */
	public final class DoctorViewHolder {
		SingleLineTextView label;
	}

}
