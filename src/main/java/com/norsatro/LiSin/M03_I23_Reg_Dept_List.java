/*
 * Shows a hospital's departments as an expandable list grouped by department group, or a keyword
 * search of its doctors, and opens M03_I24_Reg_Doctor_List for whichever department or doctor the
 * user taps. Each server call (departments, doctors, announcement) runs on a new Thread, stores
 * its result in a field, then posts an empty message to a Handler created on the UI thread. That
 * Handler dismisses the shared progressDialog and updates views or shows errors. The patient and
 * first-visit values read from the launching Intent in onCreate are copied unchanged into every
 * Bundle sent onward. Each Bundle also carries type, which records whether the user is on the
 * department tab ("1") or the doctor tab ("2").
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ContactInfo;
import com.norsatro.LiSin.dataclass.PaymentDetail;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.DeptExpandableAdapter;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M03_I23_Reg_Dept_List extends ActivityParent implements View.OnClickListener{
	/**
	 * Set from the Intent extra pastDept in onCreate; only the value "Y" makes onCreate jump
	 * straight to the department's doctor list.
	 */
	private String pastDept="N"; //紀錄前面是否有選科別
	/**
	 * With deptName, taken from the Intent and used only by openDeptDoctorList; taps in the
	 * department list send their own values instead.
	 */
	private String deptId="";// 科別ID
	private String deptName="";// 科別名稱
	private String hospitalId; // 院所代號
	private String hospitalName; // 院所名稱
	private String qPatNumber; // 病歷號
	private String userName; // 使用者姓名
	private String idNumber; // 身份證號碼
	private String isShowName;
	private String strBirthday;
	private String birthday;
	private String isQuick; // 是否點選快速掛號
	private String isFirst; // 是否為初診
	private int idType; // 判斷是真實身分證號還是類身分證號碼
	private String firstIdNumber; // 初診檢查項目要存的身分證號碼
	private String firstName; // 初診檢查項目要存的名字
	private String firstSelectDate; // 初診檢查項目要存的掛號日期
	private String firstCell; // 初診檢查項目要存的行動電話
	private String firstMail; // 初診檢查項目要存的Email

	/**
	 * Passed onward as the type extra; onClick sets "1" on the department tab and "2" on the
	 * doctor tab, and it starts as "1" to match the department tab selected in onCreate.
	 */
	private String type = "1";	
	
	// 依科別群組ID排序的類別
	class DeptIdComparator implements Comparator {
		/**
		 * Orders PaymentDetail records by quantity, which loadDepts stores as deptGroupID, using a
		 * Traditional Chinese collator, so records sharing a quantity end up adjacent; loadDepts
		 * then starts a new child list whenever unitPrice changes between neighbours.
		 */
		public int compare(Object d1, Object d2) {
			PaymentDetail s1 = (PaymentDetail) d1;
			PaymentDetail s2 = (PaymentDetail) d2;
			return (java.text.Collator
					.getInstance(java.util.Locale.TRADITIONAL_CHINESE).compare(
					s1.quantity, s2.quantity));
		}
	}

	/**
	 * Index of the group expanded most recently; the expand listener collapses it when another
	 * group opens. Starts at 0 and is reset to 0 when the department tab is tapped.
	 */
	private int lastGroup = 0;// 科別群組中最後展開的群組
	/**
	 * Group opened by the group click listener, or -1 when none is open; tapping that group again
	 * collapses it.
	 */
	private int selectedGroup = -1;// 科別群組中選取的群組
	
	private PaymentDetail[] depts; // 存放科別資訊
	/**
	 * Rows for doctorAdapter and the list the item click listener indexes by position, so it must
	 * be the same list the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> doctorItems; // 存放醫生資料,供列表及點選使用
	private ArrayList<HashMap<String, String>> doctorMaps; // 存放醫生資料而已
	/**
	 * Written by loadAlertMessage's worker thread and read by its handler; an empty string means
	 * no announcement is shown.
	 */
	private String alertMessage;// 網站維護公告
	private Button queryButton; // 導向關鍵字查詢按鈕
	private Button clearButton; // 清空關鍵字觸發鈕
	/**
	 * deptGroups holds one map (deptGroupName, deptGroupID) per group and deptChildren one list of
	 * department maps per group; DeptExpandableAdapter and the child click listener index both by
	 * group position, so the two must stay aligned.
	 */
	private List<Map<String, String>> deptGroups;
	private List<List<Map<String, String>>> deptChildren;

	private SingleLineTextView deptTab; // 科別查詢標籤
	private SingleLineTextView doctorTab; // 醫生查詢標籤
	private ExpandableListView deptList; // 存放科別群組List
	private ListView doctorList; // 存放醫生List
	private AutoCompleteTextView keywordInput; // 存放鍵盤輸入的關鍵字
	private DeptExpandableAdapter deptAdapter;
	private ContactInfo[] doctors; // 存放醫生資訊

	private SimpleAdapter doctorAdapter; //用來在搜尋醫生時更新資訊
	private ProgressDialog progressDialog;
	private MessageDialog messageDialog;
	private LinearLayout searchBar; //關鍵字輸入區

	/* 從Server依關鍵字取得目前院所的醫生資料 */
	private void loadDoctors() {
		// 連接Web Service
		final CCallWebServices service = new CCallWebServices();
		// 等待訊息圖示
		progressDialog = ProgressDialog.show(M03_I23_Reg_Dept_List.this, "",
				getString(R.string.loading), true);

		// Runs on the thread that called loadDoctors, the UI thread here, after the worker has
		// replaced doctors and doctorAdapter, so the list view is only touched from the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				doctorList.setVisibility(View.VISIBLE);
				doctorList.setAdapter(doctorAdapter);
				doctorList.setTextFilterEnabled(true);
				progressDialog.dismiss();

				// Err05 is not reported as an error; it falls through to the empty-result check,
				// so an Err05 with no doctors shows Err08 instead.
				if (!(service.errorCode.equals("")) && 
					!(service.errorCode.equals("Err05")) ) {
					messageDialog.show(AppUtils.getErrorMessage(getApplicationContext(), 
							"ErrUser", service.errorMessage));
				} else {
					if (doctors.length == 0) {
						messageDialog.show(AppUtils.getErrorMessage(getApplicationContext(), 
								"Err08", ""));
					}
				}
			}
		};

		// 從Server上取得醫生資料
		Thread dataThread = new Thread() {
			public void run() {
				// Searches this hospital's doctors by the trimmed keyword text, with the second
				// argument always empty. A null result becomes an empty array, so the loop and the
				// handler's length check never see null.
				doctors = service.queryDoctors(hospitalId, "", keywordInput
						.getText().toString().trim(), context);
				if (doctors == null) {
					doctors = new ContactInfo[0];
				}

				if (doctors != null && doctors.length > 0) {
					// 把醫生用名稱排序
					Arrays.sort(doctors, new DoctorNameComparator());
				}
				doctorMaps = new ArrayList<HashMap<String, String>>();
				doctorItems = new ArrayList<HashMap<String, String>>();
				
				for (int i = 0; i < doctors.length; i++) {
					HashMap<String, String> hm = new HashMap<String, String>();

					// The ContactInfo fields are reused: name carries the doctor ID, phone the
					// display name (also the sort key), email the professional title and address
					// the memo.
					String doctorId = doctors[i].name;
					String drName = doctors[i].phone;
					String professionalName = doctors[i].email;
					String memo = doctors[i].address;
					
					hm.put("drID", doctorId);
					hm.put("drName", drName);
					hm.put("drProfessionalName", professionalName);
					hm.put("drMemo", memo);
					
					doctorMaps.add(hm);
					doctorItems.add(hm);
				}
				
				// 設定SimpleAdapter，
				doctorAdapter = new SimpleAdapter(M03_I23_Reg_Dept_List.this,
						doctorItems,
						R.layout.item_expandable_list_child2,
						new String[] { "drName"},
						new int[] {R.id.childto});
				// The adapter is built on the worker but attached only in the handler; it shows
				// just drName in R.id.childto, while the item click listener reads drID from the
				// same map.
				handler.sendEmptyMessage(0);
			}
		};
		dataThread.start();
	}
	
	/**
	 * 隱藏輸入鍵盤，並搜尋醫生的資料
	 * 
	 * */
	private void hideKeyboardAndSearch(TextView v) {
		// Closes the soft keyboard through the given view's window token, then starts a doctor
		// search with whatever keyword the field holds, including an empty one.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(v.getWindowToken(), 0);
		loadDoctors();
	}
	
	//////////////////////////////////////////////////////////////////////
	
	/* 點選醫生，則進入該醫生執業資料 */
	private void openDoctorList(String doctorID, String doctorName) {
		// Builds the Bundle for a doctor picked from search results: department fields are empty
		// strings and doctorID/doctorName come from the tapped row. Patient and first-visit values
		// are passed through as read in onCreate.
		Bundle bd = new Bundle();
		bd.putString("hospitalID", hospitalId);
		bd.putString("hospitalName", hospitalName);
		bd.putString("deptID", "");
		bd.putString("doctorID", doctorID);
		bd.putString("deptName", "");
		bd.putString("deptGroupID", "");
		bd.putString("type", type); // 1代表科別,2代表醫生,使用者使用的查詢方式
		bd.putString("doctorName", doctorName); // 醫生名稱
		bd.putString("deptAlertMsg", "");
		bd.putString("qPatNumber", qPatNumber);
		bd.putString("UserName", userName);
		bd.putString("IDNumber", idNumber);
		bd.putString("isShowName", isShowName);
		bd.putString("strBirthday", strBirthday);
		bd.putString("Birthday", birthday);
		bd.putString("isQuick", isQuick);
		bd.putString("isFirst", isFirst);
		bd.putInt("idType", idType);
		bd.putString("FirstIDNumber", firstIdNumber);
		bd.putString("FirstName", firstName);
		bd.putString("FirstSelectDate", firstSelectDate);
		bd.putString("FirstCell", firstCell);
		bd.putString("FirstMail", firstMail);

		Intent activity = new Intent(M03_I23_Reg_Dept_List.this,
				M03_I24_Reg_Doctor_List.class);

		activity.putExtras(bd);
		startActivity(activity);

	}
	
	// ------------------------網站公告訊息--------------------------------
	private void loadAlertMessage() {
		// 連接Web Service
		final CCallWebServices service = new CCallWebServices();

		// Shows no progress dialog of its own; the handler dismisses whichever one progressDialog
		// currently holds, which in onCreate is the one loadDepts has just opened.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (!service.errorCode.equals("")) {
					// A failed announcement request ends the screen: tapping the error dialog
					// closes the activity.
					messageDialog.show(AppUtils.getErrorMessage(getApplicationContext(), 
							"ErrUser", service.errorMessage), 
							new View.OnClickListener() {
								public void onClick(View arg0) {
									finish();
								}
							});
				} else {
					if (!alertMessage.equalsIgnoreCase("")) {
						messageDialog.show(alertMessage);
					}
				}
			}
		};

		// 從Server上取得公告訊息
		Thread dataThread = new Thread() {
			public void run() {
				// Requests the announcement for this hospital with the fixed keys "regFirst" and
				// "alert"; the result is read in the handler only after sendEmptyMessage.
				alertMessage = service.getAlertMessage(hospitalId,
						"regFirst", "alert", "", context);
				handler.sendEmptyMessage(0);
			}
		};
		dataThread.start();
	}

	// --------------------------------------------------------------------

	// 科別及科別群組名稱要分開存放,以方便查詢
	private void loadDepts() {		
		// 連接Web Service
		final CCallWebServices service = new CCallWebServices();
		
		//當連結的時候顯示讀取畫面
		progressDialog = ProgressDialog.show(M03_I23_Reg_Dept_List.this, "",
				getString(R.string.loading), true);

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				
				// Any non-empty errorCode shows the error and closes the activity when the dialog
				// is tapped, so no list is built.
				if (!service.errorCode.equals("")) {
					messageDialog.show(AppUtils.getErrorMessage(getApplicationContext(),
									"ErrUser", service.errorMessage),
									new View.OnClickListener() {
										public void onClick(View arg0) {
											finish();
										}
									});
				} else {
					deptGroups = new ArrayList<Map<String, String>>();
					deptChildren = new ArrayList<List<Map<String, String>>>();

					// Walks the sorted depts once, starting a new child list each time unitPrice
					// differs from the previous record's. Example: the unitPrice sequence A, A, B
					// gives the list [A0, A1], pushed when B appears at i=2. It then gives [B2],
					// pushed because i=2 is the last index, so deptChildren ends as two lists.
					String currentGroupID = "";
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < depts.length; i++) {
						// 建立科別
						if (i == 0) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("deptID", depts[i].itemCode);
							map.put("deptName", depts[i].itemName);
							map.put("deptGroupName", depts[i].unitPrice);
							map.put("deptGroupID", depts[i].quantity);
							map.put("deptAlertMsg", depts[i].amount);
							list.add(map);
							currentGroupID = depts[i].unitPrice;
							
							//只有一個科別的時候
							if (depts.length == 1) {
								deptChildren.add(list);
							} 
						} else {
							if (!currentGroupID.equalsIgnoreCase(depts[i].unitPrice)) {
								deptChildren.add(list);
								list = new ArrayList<Map<String, String>>();
								Map<String, String> map = new HashMap<String, String>();
								map.put("deptID", depts[i].itemCode);
								map.put("deptName", depts[i].itemName);
								map.put("deptGroupName", depts[i].unitPrice);
								map.put("deptGroupID", depts[i].quantity);
								map.put("deptAlertMsg", depts[i].amount);
								list.add(map);
								currentGroupID = depts[i].unitPrice;
							} else {
								Map<String, String> map = new HashMap<String, String>();
								map.put("deptID", depts[i].itemCode);
								map.put("deptName", depts[i].itemName);
								map.put("deptGroupName", depts[i].unitPrice);
								map.put("deptGroupID", depts[i].quantity);
								map.put("deptAlertMsg", depts[i].amount);
								list.add(map);
								currentGroupID = depts[i].unitPrice;
							}

							// 最後一筆時,把目前的群組存入
							if (i == (depts.length - 1)) {
								deptChildren.add(list);
							}
						}

						// 設定deptGroups
						Map<String, String> map = new HashMap<String, String>();
						// Group entries are deduplicated by map equality on name and ID, so each
						// distinct pair is added once, in order of first appearance.
						map.put("deptGroupName", depts[i].unitPrice);
						map.put("deptGroupID", depts[i].quantity);
						if (!deptGroups.contains(map)) {
							deptGroups.add(map);
						}
					}

					deptAdapter = new DeptExpandableAdapter(
							M03_I23_Reg_Dept_List.this, deptGroups,
							deptChildren, "deptGroupName", "deptName");

					deptList.setAdapter(deptAdapter);

					// 若沒有科別給使用者看
					if (depts.length == 0) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								M03_I23_Reg_Dept_List.this);
						AppUtils.showErrorDialog(getApplicationContext(),
								"Err08", "", alert);
					}

				}
			}
		};

		// 從Server上取得科別資料
		Thread dataThread = new Thread() {
			public void run() {

				// Fetches all departments of the hospital (empty department ID) and sorts them
				// before the handler groups them; the grouping depends on this order.
				depts = service.getDepartments(hospitalId, // [院所代號]
						"", // [科別ID]
						context);
				
				Arrays.sort(depts, new DeptIdComparator());
				handler.sendEmptyMessage(0);
			}
		};
		dataThread.start();

	}

	
	
	// 依醫生姓名排序的類別
	class DoctorNameComparator implements Comparator {
		/**
		 * Compares ContactInfo records by phone, which loadDoctors treats as the doctor's display
		 * name, using a locale-specific collator.
		 */
		public int compare(Object d1, Object d2) {
			ContactInfo s1 = (ContactInfo) d1;
			ContactInfo s2 = (ContactInfo) d2;
			return (java.text.Collator.getInstance(new java.util.Locale("lt_LT"))
					.compare(s1.phone, s2.phone));
		}
	}

	/** 顯示輸入關鍵字的功能列 */
	private void showSearchBar() {
		searchBar.setVisibility(View.VISIBLE);
	}
		
	// ---------------------------------------------------------------------------------------------------------
	// 進入科別醫生列表
	private void openDeptDoctorList() {
		// Called only when onCreate receives pastDept "Y": sends the department ID and name that
		// came in with the Intent, with empty group ID and alert message and isSpecialDept false.
		Bundle bd = new Bundle();
		bd.putString("hospitalID", hospitalId);
		bd.putString("hospitalName", hospitalName);
		bd.putString("deptID", deptId);
		bd.putString("deptName", deptName);
		bd.putString("deptGroupID", "");
		bd.putString("deptAlertMsg", "");
		bd.putString("qPatNumber", qPatNumber);
		bd.putString("UserName", userName);
		bd.putString("IDNumber", idNumber);
		bd.putString("isShowName", isShowName);
		bd.putString("strBirthday", strBirthday);
		bd.putString("Birthday", birthday);
		bd.putString("isQuick", isQuick);
		bd.putString("isFirst", isFirst);
		bd.putInt("idType", idType);
		bd.putString("FirstIDNumber", firstIdNumber);
		bd.putString("FirstName", firstName);
		bd.putString("FirstSelectDate", firstSelectDate);
		bd.putString("FirstCell", firstCell);
		bd.putString("FirstMail", firstMail);
		bd.putString("type", type);
		bd.putBoolean("isSpecialDept", false);

		Intent activity = new Intent(M03_I23_Reg_Dept_List.this,
				M03_I24_Reg_Doctor_List.class);
		activity.putExtras(bd);
		startActivity(activity);
	}

	/** 點擊事件 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_m03i06_select_dept: // 點選科別事件
			// Switching to the department tab reloads departments from the server and resets both
			// group trackers, since the new adapter starts with every group collapsed.
			new TitleBar(this).setTitle(R.string.MobileRegister);
			deptList.setVisibility(View.VISIBLE);
			doctorList.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			doctorTab.setSelected(false);
			deptTab.setSelected(true);
			type = "1"; // 目前是科別
			loadDepts();

			lastGroup = 0;
			selectedGroup = -1;
			break;
			
		case R.id.btn_m03i06_select_doctor: // 點選醫生事件
			new TitleBar(this).setTitle(R.string.DoctorSearch);
			
			// Opening the doctor tab runs a search at once with the current keyword, so an empty
			// field still queries the server.
			type = "2"; // 目前是醫生
			// 開啟顯示醫生列表與設定查詢關鍵字列
			deptList.setVisibility(View.GONE);
			doctorList.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.VISIBLE);
			doctorTab.setSelected(true);
			deptTab.setSelected(false);
			showSearchBar();
			
			// 隱藏軟鍵盤並查詢醫生
			hideKeyboardAndSearch(keywordInput);
			break;

		case R.id.btn_m03i06_query: // 查詢醫生,有搜尋列的時候
			hideKeyboardAndSearch(keywordInput);
			break;

		// Clearing only empties the field; the doctor list keeps the last results until another
		// search.
		case R.id.clear:			
			this.keywordInput.setText("");
			break;
		}
	}

	/**
	 * 在活動準備時，所需進行的動作
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m03_i06_reg_dept_list);

		// 設定Title
		new TitleBar(this).setTitle(R.string.MobileRegister);

		// 取得前一頁傳入的資料
		Bundle bd = this.getIntent().getExtras();
		// Every extra read here is forwarded unchanged to M03_I24_Reg_Doctor_List by each
		// navigation path below.
		hospitalId = bd.getString("hospitalID"); // 院所代號
		hospitalName = bd.getString("hospitalName"); // 院所名稱
		qPatNumber = bd.getString("qPatNumber");// 病歷號碼
		userName = bd.getString("UserName");// 使用者姓名
		idNumber = bd.getString("IDNumber"); // 身份證號碼
		isShowName = bd.getString("isShowName");
		strBirthday = bd.getString("strBirthday");
		birthday = bd.getString("Birthday");
		isQuick = bd.getString("isQuick"); // 是否點選快速掛號
		isFirst = bd.getString("isFirst"); // 是否為初診
		firstIdNumber = bd.getString("FirstIDNumber"); // 初診檢查項目要存的身分證號碼
		firstName = bd.getString("FirstName"); // 初診檢查項目要存的名字
		firstSelectDate = bd.getString("FirstSelectDate"); // 初診檢查項目要存的掛號日期
		firstCell = bd.getString("FirstCell"); // 初診檢查項目要存的行動電話
		firstMail = bd.getString("FirstMail"); // 初診檢查項目要存的Email
		pastDept = bd.getString("pastDept"); //紀錄前面是否有選科別
		deptId = bd.getString("deptID");
		deptName = bd.getString("deptName");
		
		// When a department was already chosen, the next screen is started at once; this activity
		// still finishes its setup and stays beneath it.
		if(pastDept!=null && pastDept.equals("Y")) { // 有選過科別
			openDeptDoctorList(); 
		}
		
		idType = bd.getInt("idType"); // 判斷此時是身分證字號,還是外來人口統一證號
		
		deptTab = (SingleLineTextView) findViewById(R.id.btn_m03i06_select_dept);
		deptTab.setOnClickListener(this);
		doctorTab = (SingleLineTextView) findViewById(R.id.btn_m03i06_select_doctor);
		doctorTab.setOnClickListener(this);
		deptTab.setSelected(true); //剛開始是用科別查詢,利用推動按鈕的變色來告知使用者
		
		//顯示關鍵字輸入區,這是一個linearLayout
		searchBar = (LinearLayout) findViewById(R.id.m03i06_search_bar);
		
		queryButton = (Button) findViewById(R.id.btn_m03i06_query);
		queryButton.setOnClickListener(this);
		
		clearButton = (Button)findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		
		keywordInput = (AutoCompleteTextView) findViewById(R.id.edt_m03i06_keyword);
		keywordInput.setSingleLine();
		// The keyboard's action button is labelled for doctor search and sends IME_ACTION_DONE,
		// which the listener below handles.
		keywordInput.setImeActionLabel(getString(R.string.search_doctor),
									   EditorInfo.IME_ACTION_DONE);
		keywordInput.setThreshold(1); // 至少打一個字才開始提示

		// 設定關鍵字只有10個字
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		keywordInput.setFilters(filters);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// DONE and NEXT both search; returning false leaves the editor's default handling
				// in place.
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
				case EditorInfo.IME_ACTION_NEXT:
					hideKeyboardAndSearch(keywordInput);
					break;
				}

				return false;
			}
		});
		messageDialog = new MessageDialog(context);

		doctorList = (ListView) findViewById(R.id.lst_m03i06_doctorlist);
		doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes doctorItems, the same list doctorAdapter was built from, so
				// row and map match.
				openDoctorList(doctorItems.get(position).get("drID"), doctorItems.get(position).get("drName"));
			}
		});
		
		deptList = (ExpandableListView) findViewById(R.id.lst_m03_i06_depr_list);
		deptList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView diag, View v,
					int groupPosition, int childPosition, long id) {

				// The tapped child's map, filled in loadDepts, supplies the department ID, name,
				// group ID and alert message; the rest of the Bundle matches the other navigation
				// paths.
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap = deptChildren.get(groupPosition).get(childPosition);

				Bundle bd = new Bundle();
				bd.putString("hospitalID", hospitalId);
				bd.putString("hospitalName", hospitalName);
				bd.putString("deptID", hashMap.get("deptID"));
				bd.putString("deptName", hashMap.get("deptName"));
				bd.putString("deptGroupID", hashMap.get("deptGroupID"));
				bd.putString("deptAlertMsg", hashMap.get("deptAlertMsg"));
				bd.putString("qPatNumber", qPatNumber);
				bd.putString("UserName", userName);
				bd.putString("IDNumber", idNumber);
				bd.putString("isShowName", isShowName);
				bd.putString("strBirthday", strBirthday);
				bd.putString("Birthday", birthday);
				bd.putString("isQuick", isQuick);
				bd.putString("isFirst", isFirst);
				bd.putInt("idType", idType);
				bd.putString("FirstIDNumber", firstIdNumber);
				bd.putString("FirstName", firstName);
				bd.putString("FirstSelectDate", firstSelectDate);
				bd.putString("FirstCell", firstCell);
				bd.putString("FirstMail", firstMail);
				bd.putString("type", type);

				Intent activity = new Intent(M03_I23_Reg_Dept_List.this,
						M03_I24_Reg_Doctor_List.class);
				bd.putBoolean("isSpecialDept", false);
				activity.putExtras(bd);
				startActivity(activity);
				return false;
			}
		});
		
		deptList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Keeps at most one group open. Example: with group 2 open, tapping 2 collapses it and
			// sets selectedGroup to -1. Tapping 4 instead collapses 2, expands 4 and stores 4.
			// Returning true stops the list's own toggle.
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 為了要模仿單選效果
				if (selectedGroup != -1) {
					if (selectedGroup == groupPosition) {
						deptList.collapseGroup(selectedGroup);
						selectedGroup = -1;
						return true;
					}
					deptList.collapseGroup(selectedGroup);
				}

				deptList.expandGroup(groupPosition);
				deptList.setSelectedGroup(groupPosition);
				selectedGroup = groupPosition;
				return true;
			}
		});
		deptList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				// Any expansion, including ones not started by the click listener, collapses the
				// previously expanded group; with lastGroup at its initial 0, expanding group 0
				// collapses nothing.
				if (groupPosition != lastGroup) {
					deptList.collapseGroup(lastGroup);
				}
				lastGroup = groupPosition;
			}
		});
		
		// Departments load first so that progressDialog is set before loadAlertMessage, whose
		// handler dismisses it.
		loadDepts();

		loadAlertMessage();
	}

}
