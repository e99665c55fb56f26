/*
 * Shows a hospital's departments, grouped in an expandable list, and a doctor search as two tabs;
 * picking a department or a doctor opens M03_I13_Reg_Doctor_List with the hospital, department and
 * doctor details in the extras. Each load (departments, registration alert, doctors) fetches over
 * CCallWebServices on a worker thread, then posts an empty message to a Handler made on the UI
 * thread, which builds adapters or shows dialogs. The fetched data is kept in shared fields
 * (depts, doctors, hashmaps, child_mapList), so click handlers read whatever the last completed
 * load left there. onCreate starts loadDepartments before loadRegAlert because both handlers
 * dismiss the single progressDialog field that loadDepartments opens.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.dataclass.PaymentDetail;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.DeptExpandableAdapter;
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

public class M03_I06_Reg_Dept_List extends ActivityParent implements OnClickListener
{
	private ExpandableListView deptListView;
	private ListView doctorListView;
	private String hospitalId;
	private int lastExpandedGroup = 0;
	/**
	 * Sorted result of the last department fetch; written on the worker thread and read by the UI
	 * handler after the message arrives.
	 */
	private PaymentDetail[] depts;	
	private String hospitalName;
	
	private ContactInfo[] doctors;
	/**
	 * Filled in step with hashmaps and holding the same map objects.
	 */
	private ArrayList<HashMap<String, String>> doctor_mapList;
	/**
	 * Row data behind dr_simpleadapter, so a clicked list position indexes straight into it to
	 * recover drID and drName.
	 */
	private ArrayList<HashMap<String, String>> hashmaps;
	
	private SimpleAdapter dr_simpleadapter;	
	/**
	 * One map per department group, holding deptGroupName and deptGroupID, in the order groups
	 * first appear in depts.
	 */
	private List<Map<String, String>> gruop_mapList;
	/**
	 * Children per group, parallel to gruop_mapList; onChildClick reads
	 * child_mapList.get(group).get(child).
	 */
	private List<List<Map<String, String>>> child_mapList;
	private DeptExpandableAdapter adapter;	
	
	private String regAlertMessage;
	private ProgressDialog progressDialog;
	private MessageDialog errorMessageDialog;
	
	private AutoCompleteTextView keywordEditText;
	/**
	 * Index of the group opened by a tap, or -1 when none is open; used to toggle and to close the
	 * previous group.
	 */
	private int selectedGroup = -1;
	
	private SingleLineTextView deptTabButton;
	private SingleLineTextView doctorTabButton;
	private LinearLayout searchBar;
	private Button queryButton;
	private Button clearButton;
	
	private String searchType = "1"; //1 for department, 2 for doctor.
	
	/**
	 * Reads hospital and hospitalName from the launching intent's extras, wires both tabs, the
	 * search bar and the two lists, then starts the department and alert loads; the department tab
	 * is selected first.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.m03_i06_reg_dept_list);	
		new TitleBar(this).setTitle(R.string.MobileRegister);
		
		Bundle bunde = this.getIntent().getExtras();
		hospitalId = bunde.getString("hospital");		
		hospitalName = bunde.getString("hospitalName");		
		
		deptTabButton  = (SingleLineTextView) findViewById(R.id.btn_m03i06_select_dept);
		deptTabButton.setOnClickListener(this);
		
		doctorTabButton = (SingleLineTextView) findViewById(R.id.btn_m03i06_select_doctor);
		doctorTabButton.setOnClickListener(this);
		deptTabButton.setSelected(true);
		
		searchBar = (LinearLayout) findViewById(R.id.m03i06_search_bar);
		
		queryButton = (Button) findViewById(R.id.btn_m03i06_query);
		queryButton.setOnClickListener(this);
		
		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		
		keywordEditText = (AutoCompleteTextView) findViewById(R.id.edt_m03i06_keyword);
		// A threshold of 1 lets suggestions appear after a single typed character.
		keywordEditText.setThreshold(1);
		// Limit the length of the input.
		InputFilter[] filterArray = new InputFilter[1];
		// Keywords are capped at 10 characters.
		filterArray[0] = new InputFilter.LengthFilter(10);
		keywordEditText.setFilters(filterArray);
		
		keywordEditText.setSingleLine();
		keywordEditText.setImeActionLabel(getString(R.string.search_doctor), EditorInfo.IME_ACTION_DONE);
		keywordEditText.setOnEditorActionListener(new OnEditorActionListener(){

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both Done and Next on the soft keyboard run a doctor search; returning false
				// leaves the default editor handling in place.
				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
				{
					hideKeyboardAndSearch(keywordEditText);
				}				
				return false;
			}
			
		});
		
		errorMessageDialog = new MessageDialog(context);
		
		/*
		 * Handle the click event of doctor list.
		 */
		doctorListView = (ListView) findViewById(R.id.lst_m03i06_doctorlist);
		doctorListView.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {							
				// Position maps into hashmaps because the adapter was built on that same list in
				// the same order.
				openDoctorRegistration(hashmaps.get(position).get("drID"), hashmaps.get(position).get("drName"));
			}	 
		});	
		
		deptListView = (ExpandableListView) findViewById(R.id.lst_m03_i06_depr_list);

		/* Listview 選取部門名稱之後蹦出*/	
		deptListView.setOnChildClickListener(new OnChildClickListener() {	
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{					
				Map<String, String> child_mapList_record = new HashMap<String, String>();
				child_mapList_record = child_mapList.get(groupPosition).get(childPosition);

				// The child's map supplies the department fields; searchType goes along as "type"
				// so the next screen knows it came from the department tab.
				Bundle bunde = new Bundle();				
				bunde.putString("hospitalID", hospitalId);
				bunde.putString("hospitalName", hospitalName);
				bunde.putString("deptID", child_mapList_record.get("deptID"));
				bunde.putString("deptName", child_mapList_record.get("deptName"));
				bunde.putString("deptGroupID",child_mapList_record.get("deptGroupID"));
				bunde.putString("deptAlertMsg",child_mapList_record.get("deptAlertMsg"));
				bunde.putString("type", searchType);
				
				Intent intent = new Intent(M03_I06_Reg_Dept_List.this,M03_I13_Reg_Doctor_List.class);				
				bunde.putBoolean("isSpecialDept", false);
				
				intent.putExtras(bunde);
				startActivity(intent);
				return false;
			}
		});
		
		
		deptListView.setOnGroupClickListener(new OnGroupClickListener(){
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) 
			{
				// Example: with group 2 open, tapping 2 collapses it and resets to -1; tapping 3
				// instead collapses 2, expands 3 and records 3. Returning true stops the list's
				// own toggling so only this logic decides.
				if(selectedGroup != -1)
				{
					if(selectedGroup == groupPosition)
					{
						deptListView.collapseGroup(selectedGroup);
						selectedGroup = -1;
						return true;
					}
					
					deptListView.collapseGroup(selectedGroup);
				}
										
				deptListView.expandGroup(groupPosition);
				deptListView.setSelectedGroup(groupPosition);
				selectedGroup = groupPosition;
				return true;
			}
		});
		
		deptListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					public void onGroupExpand(int groupPosition) {
						// Collapses the previously expanded group whenever a different one
						// expands, so at most one group stays open even if expansion comes from
						// somewhere other than onGroupClick.
						if (groupPosition != lastExpandedGroup) {
							deptListView.collapseGroup(lastExpandedGroup);
						}

						lastExpandedGroup = groupPosition;
					}
				});

		loadDepartments();

		loadRegAlert();
	}
	
	/**
	 * Load the special alert message for registration.
	 */
	private void loadRegAlert()
	{
		final CCallWebServices web = new CCallWebServices();
        
        final Handler handle = new Handler()
        {
			@Override
			public void handleMessage(Message msg) 
			{					
		    	// Dismisses the dialog opened by loadDepartments; this handler has no dialog of
		    	// its own.
		    	progressDialog.dismiss();
				
		    	// Any non-empty error code shows the message and closes the screen when the dialog
		    	// is clicked.
		    	if (!web.errorCode.equals("")) 
				{
					errorMessageDialog.show(
						AppUtils.getErrorMessage(
							getApplicationContext(),
							"ErrUser", 
							web.errorMessage
						),
						new OnClickListener(){
							public void onClick(View v) {
								finish();																
							}
						}
					);
					
					return;
				}
		    	
		    	// An empty alert string means there is nothing to tell the user.
		    	if(!regAlertMessage.equalsIgnoreCase(""))
		    	{
		    		errorMessageDialog.show(regAlertMessage);
		    	}
			}
        };                	        
        
		Thread t = new Thread()
		{
			public void run()
			{
				// Runs off the UI thread; the result is stored in a field the handler reads after
				// the message.
				regAlertMessage = web.getAlertMessage(
	    			hospitalId,
	    			"regFirst", 
	    			"alert",
	    			"",
	    			context
	    		);		    	 
	        	handle.sendEmptyMessage(0);
			}
		};
		t.start();
	}

	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.clear:
				keywordEditText.setText("");
				break;
				
			case R.id.btn_m03i06_query: {
				hideKeyboardAndSearch(keywordEditText);
				break;
			}

			// Switching back to departments reloads the list and resets both group trackers, since
			// the new adapter starts with every group collapsed.
			case R.id.btn_m03i06_select_dept:
				//change title bar
				new TitleBar(this).setTitle(R.string.MobileRegister);
				
				deptListView.setVisibility(View.VISIBLE);
				doctorListView.setVisibility(View.GONE);
				searchBar.setVisibility(View.GONE);
				
				doctorTabButton.setSelected(false);
				deptTabButton.setSelected(true);
				
				searchType = "1";
				loadDepartments();
				lastExpandedGroup = 0;
				selectedGroup = -1;
				break;
				
			case R.id.btn_m03i06_select_doctor:
				new TitleBar(this).setTitle(R.string.DoctorSearch);
				
				searchType = "2";
				deptListView.setVisibility(View.GONE);
				doctorListView.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.VISIBLE);
				
				doctorTabButton.setSelected(true);
				deptTabButton.setSelected(false);
				
				// Opening the doctor tab runs a search right away with whatever keyword is in the
				// box, which may be empty.
				showSearchBar();
				hideKeyboardAndSearch(keywordEditText);
				break;
		}
	}
	
	private void showSearchBar()
	{
		searchBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Doctor searches carry empty strings for every department field and no isSpecialDept flag,
	 * unlike a department child click.
	 */
	private void openDoctorRegistration(String doctorID, String doctorName)
	{
		String deptID = "";		
		String deptGroupID = "";
		String deptMsg = "";
		String deptName = "";

		Bundle bunde = new Bundle();			

		bunde.putString("hospitalID", hospitalId);
		bunde.putString("hospitalName", hospitalName);
		bunde.putString("deptID", deptID);
		bunde.putString("doctorID", doctorID);
		bunde.putString("deptName", deptName);
		bunde.putString("deptGroupID", deptGroupID);
		bunde.putString("type",searchType);
		
		
		
		bunde.putString("doctorName", doctorName);	
		bunde.putString("deptAlertMsg",deptMsg);

		final Intent intent = new Intent(M03_I06_Reg_Dept_List.this,M03_I13_Reg_Doctor_List.class);
		intent.putExtras(bunde);
		startActivity(intent);
	}
	
	/**
	 * Both the query button and the keyboard action end here, so hiding the keyboard always comes
	 * with a fresh doctor query.
	 */
	private void hideKeyboardAndSearch(TextView view)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(
			Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
		loadDoctors();
	}
	
	
	
	/**
	 * Opens the progress dialog, fetches departments on a worker thread, sorts them, then on the
	 * UI thread groups them into gruop_mapList and child_mapList and sets a new
	 * DeptExpandableAdapter.
	 */
	private void loadDepartments()
	{
		final CCallWebServices web = new CCallWebServices();
        progressDialog = ProgressDialog.show(this, "",getString(R.string.loading), true);
        
        final Handler handle = new Handler()
        {
        	@Override
			public void handleMessage(Message msg) {
							
				progressDialog.dismiss();
				
				// A fetch error closes the screen once the dialog is clicked, without building any
				// list.
				if (!web.errorCode.equals("")) 
				{
					errorMessageDialog.show(
						AppUtils.getErrorMessage(
							getApplicationContext(),
							"ErrUser", 
							web.errorMessage
						),
						new OnClickListener(){
							public void onClick(View arg0) {
								finish();																
							}
						}
					);
			
					return;						
				}
				
				gruop_mapList = new ArrayList<Map<String, String>>();
				child_mapList = new ArrayList<List<Map<String, String>>>();
				
				List<Map<String, String>> child_mapList_record = new ArrayList<Map<String, String>>();										
				String tempGroupPositionName = "";		
				
				// Groups consecutive entries by unitPrice. Example: unitPrice sequence A, A, B
				// gives i=0 starting [A0], i=1 appending to get [A0, A1], i=2 pushing [A0, A1] and
				// starting [B2], then the last-node check pushing [B2]; the result is two child
				// lists.
				for (int i = 0; i < depts.length; i++) 
				{				
					if (i == 0) {
						Map<String, String> child_map_record = new HashMap<String, String>();
						child_map_record.put("deptID", depts[i].itemCode);
						child_map_record.put("deptName", depts[i].itemName);
						child_map_record.put("deptGroupName",	depts[i].unitPrice);
						child_map_record.put("deptGroupID",	depts[i].quantity);
						child_map_record.put("deptAlertMsg",	depts[i].amount);	
						child_mapList_record.add(child_map_record);
						tempGroupPositionName = depts[i].unitPrice;
						
						// With one department the else branch never runs, so its single list must
						// be pushed here.
						if(depts.length == 1)
							child_mapList.add(child_mapList_record);
						
					} else {
	
						if (!tempGroupPositionName.equalsIgnoreCase(depts[i].unitPrice)) {
							// different group
							child_mapList.add(child_mapList_record);
							
							child_mapList_record = new ArrayList<Map<String, String>>();
							
							Map<String, String> child_map_record = new HashMap<String, String>();
							child_map_record.put("deptID", depts[i].itemCode);
							child_map_record.put("deptName", depts[i].itemName);
							child_map_record.put("deptGroupName", depts[i].unitPrice);
							child_map_record.put("deptGroupID", depts[i].quantity);
							child_map_record.put("deptAlertMsg", depts[i].amount);	
							child_mapList_record.add(child_map_record);
																				
							tempGroupPositionName = depts[i].unitPrice;
	
						} else {
							// same group
							Map<String, String> child_map_record = new HashMap<String, String>();
							child_map_record.put("deptID", depts[i].itemCode);
							child_map_record.put("deptName", depts[i].itemName);
							child_map_record.put("deptGroupName", depts[i].unitPrice);
							child_map_record.put("deptGroupID", depts[i].quantity);
							child_map_record.put("deptAlertMsg", depts[i].amount);
							child_mapList_record.add(child_map_record);
													
							tempGroupPositionName	 = depts[i].unitPrice;
						}
						
						// The final open list is only pushed after the last element, because
						// pushes otherwise happen only when the group changes.
						if (i == depts.length -1) {
							// last Node
							child_mapList.add(child_mapList_record);									
						}		
					}
									
					// Make up group and update every time
					Map<String, String> groupMap = new HashMap<String, String>();
					// A fresh map is built per department and added only if no equal map exists
					// yet; HashMap equality compares contents, so A, A, B gives two group entries.
					groupMap.put("deptGroupName", depts[i].unitPrice);
					groupMap.put("deptGroupID", depts[i].quantity);
					if(!gruop_mapList.contains(groupMap))
						gruop_mapList.add(groupMap);
					
					
				}
			
			
					
				adapter = new DeptExpandableAdapter(
					M03_I06_Reg_Dept_List.this, 
					gruop_mapList, 
					child_mapList,
					"deptGroupName", 
					"deptName"
				);
				
				deptListView.setAdapter(adapter);
				
				// No departments leaves an empty adapter set and shows the Err08 dialog.
				if(depts.length == 0)
				{
					final AlertDialog.Builder ad = new AlertDialog.Builder(M03_I06_Reg_Dept_List.this);
			          AppUtils.showErrorDialog(M03_I06_Reg_Dept_List.this.getApplicationContext(), 
			        		    "Err08", "", ad );
				}
			}
        };
        
        Thread t = new Thread()
		{
			public void run()
			{	
		    	// Sorting runs here on the worker thread so the handler receives depts already
		    	// ordered.
		    	depts = web.getDepartments(hospitalId, "", context);
 
		    	// Sorting the group and data child
				Arrays.sort(depts, new DeptGroupComparator());
				
				handle.sendEmptyMessage(0);
			}
		};
		t.start();
	}
	
	/**
	 * Orders departments by their quantity field, which the grouping loop stores as deptGroupID,
	 * using Traditional Chinese collation; a Collator is created on each compare call.
	 */
	class DeptGroupComparator implements Comparator
	{
		public int compare(Object arg0, Object arg1) 
		{
			PaymentDetail reservation1 = (PaymentDetail)arg0;
			PaymentDetail reservation2 = (PaymentDetail)arg1;
			Locale chinaLocale = Locale.TRADITIONAL_CHINESE;
			Collator chinaCompare = Collator.getInstance(chinaLocale);			
			
			return chinaCompare.compare(reservation1.quantity, reservation2.quantity);				
		}
	}

	/**
	 * Queries doctors by the trimmed keyword on a worker thread, sorts them by name, builds the
	 * row maps and the SimpleAdapter there, then shows the list and any error on the UI thread.
	 */
	private void loadDoctors()
	{
		
		final CCallWebServices web = new CCallWebServices();
        progressDialog = ProgressDialog.show(this, "",getString(R.string.loading), true);
        
        final Handler handle = new Handler()
        {
			@Override
			public void handleMessage(Message msg) 
			{
				doctorListView.setVisibility(View.VISIBLE);
				doctorListView.setAdapter(dr_simpleadapter);
				doctorListView.setTextFilterEnabled(true);
				
				progressDialog.dismiss();
				// Err05 is treated like success, so only the empty-result check follows; any other
				// code shows the service message but the screen stays open.
				if(web.errorCode.equals("") ||web.errorCode.equals("Err05"))
				{						
					if(doctors.length == 0)
					{
						errorMessageDialog.show(
							AppUtils.getErrorMessage(
								M03_I06_Reg_Dept_List.this.getApplicationContext(), 
				        		"Err08", 
				        		""
				        	)
				        );	
					}					
				}
				else
				{
					errorMessageDialog.show(
						AppUtils.getErrorMessage(
							M03_I06_Reg_Dept_List.this.getApplicationContext(), 
			        		"ErrUser", 
			        		web.errorMessage
			    		)
			        );	
				}
			}
        };
		
        Thread t = new Thread()
		{
			public void run()
			{		
				// The keyword is read on the worker thread when the search starts, not when the
				// button was pressed.
				doctors = web.queryDoctors(hospitalId, "", keywordEditText.getText().toString().trim(),context);
				if( doctors!=null && doctors.length>0 )
				{
					Arrays.sort(doctors, new DoctorNameComparator());
				}					
				doctor_mapList = new ArrayList<HashMap<String, String>>();

				hashmaps = new ArrayList<HashMap<String, String>>();
				// Each ContactInfo is mapped field by field: name goes to drID, phone to drName,
				// email to drProfessionalName and address to drMemo.
				for (int i = 0; doctors != null && i < doctors.length; i++) 
				{
					HashMap<String, String> hashmap = new HashMap<String, String>();

					String drID = doctors[i].name;
					String drName = doctors[i].phone;
					String drProfessional = doctors[i].email;
					String drMemo = doctors[i].address;
					hashmap.put("drID", drID);
					hashmap.put("drName", drName);
					hashmap.put("drProfessionalName", drProfessional);
					hashmap.put("drMemo", drMemo);

					doctor_mapList.add(hashmap);
					hashmaps.add(hashmap);
				}
				// Only drName is bound to the row layout; the other keys stay in the maps for the
				// click handler.
				dr_simpleadapter = new SimpleAdapter(M03_I06_Reg_Dept_List.this, hashmaps,
						R.layout.item_expandable_list_child2, new String[] {"drName"},
						new int[] { R.id.childto });
				
				handle.sendEmptyMessage(0);
			}
		};
		t.start();
	}
	
	// Sort doctors by name.
	class DoctorNameComparator implements Comparator
	{
		/**
		 * Compares the phone field, which loadDoctors stores as drName, using Traditional Chinese
		 * collation.
		 */
		public int compare(Object arg0, Object arg1) 
		{
			ContactInfo doctor1 = (ContactInfo)arg0;
			ContactInfo doctor2 = (ContactInfo)arg1;
			Locale china = Locale.TRADITIONAL_CHINESE;
			Collator chinaCompare = Collator.getInstance(china);				
			
			return chinaCompare.compare(doctor1.phone, doctor2.phone);				
		}
	}
}
