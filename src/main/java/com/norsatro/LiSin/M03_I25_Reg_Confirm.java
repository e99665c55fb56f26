/*
 * Shows a visit registration for the patient to confirm, then submits it. onCreate reads the
 * intent extras into fields, and a background thread asks CCallWebServices to check the
 * registration. The shared handler receives a message code on the UI thread, fills the views and
 * only then wires the two buttons. The get-number button loads selectable numbers into a picker
 * whose choice replaces regNumber, and the confirm button registers through one of two paths
 * chosen by the first-visit flag, opening M03_I26_Reg_Finished with the slot details on success.
 * Each request shows a progress dialog that the handler dismisses before anything else.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.CodeName;
import com.norsatro.LiSin.dataclass.RegConfirmInfo;
import com.norsatro.LiSin.dataclass.RegSlot;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;

/**
 * Activity that also listens for its own button clicks; onClick routes them by view id.
 */
public class M03_I25_Reg_Confirm extends ActivityParent implements OnClickListener {
	
	// 100: patient info, 101/103: registration result, 102: available numbers
	final Handler handler = new Handler() {
		// Worker threads write their result field and then post a code here; the handler is
		// created with the activity on the main thread, so all view and dialog work runs on the UI
		// thread. For every code, a non-empty errorCode on the current webService takes priority
		// over the result fields.
		public void handleMessage(Message msg) {
			// Dismissed first so every outcome, error or success, clears the spinner shown by the
			// fetch method that posted the message.
			progressDialog.dismiss();
			
			if (!webService.errorCode.equals("")) {
				switch (msg.what) {
					case 100:
						// A failed patient check leaves nothing to confirm, so dismissing the
						// alert passes the error message and the doctor-list screen class to
						// finishWithResult instead of staying on this screen.
						alertHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												AppUtils.finishWithResult(M03_I25_Reg_Confirm.this,
																			M03_I24_Reg_Doctor_List.class,
																			webService.errorMessage);
											}
										});
						break;
						
					case 101:
						alertHelper.show(AppUtils.getErrorMessage(
											getApplicationContext(), "ErrUser", webService.errorMessage), null);
						break;
						
					case 102:
						alertHelper.show(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser", webService.errorMessage), null);
						break;
						
					case 103:
						alertHelper.show(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser", webService.errorMessage), null);
						break;
				}
			} else {
				switch (msg.what) {
					case 100:
						// A null result with no error code still shows an alert instead of binding
						// views.
						if (patientInfo == null) {
							alertHelper.show(AppUtils.getErrorMessage(
									getApplicationContext(), "ErrUser", webService.errorMessage), null);
						} else {
							// The displayed values come from the server response, not the extras;
							// canGetNumber and specialDivCode are read later by bindViews.
							patientDate = patientInfo.opdDate;
							deptName = patientInfo.deptName;
							roomName = patientInfo.roomName;
							clinicDoctor = patientInfo.doctorName;
							regNumber = patientInfo.regNumber;
							visitTime = patientInfo.opdTimeId;
							canGetNumber = patientInfo.showChangeViewFlag;

							specialDivCode = patientInfo.specialDivCodeFlag;

							// Views and button listeners are bound only here, so neither button
							// works before the patient check succeeds.
							bindViews();
						}
						break;
						
					case 101:
						if (regSlot == null) {
							alertHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
						} else {
							// Cases 101 and 103 build the same bundle from the returned slot plus
							// the identity fields set in readExtras; they differ only in which
							// fetch method posted them.
							Bundle bundle = new Bundle();
							
							bundle.putString("hospitalID", hospitalId);
							bundle.putString("hospitalName", hospitalName);							
							bundle.putString("divID", regSlot.divId);
							bundle.putString("divCName", regSlot.divName);

							bundle.putString("doctorCName", doctorName);
							bundle.putString("doctorID", regSlot.doctorId);
							
							// date without format
							String d = regSlot.opdDate.replace("/", "");
							bundle.putString("OPDDate", d);
							bundle.putString("OPDTimeID", regSlot.opdTimeId);
							bundle.putString("roomCName", regSlot.roomName);
							bundle.putString("roomID", regSlot.roomId);
							
							// regCode is plain concatenation with no separators, e.g. hospitalId
							// H, divId D, roomId R, a date Y/M/D stripped to YMD, opdTimeId T and
							// regNumber N give HDRYMDTN.
							String regCode = String.format("%s%s%s%s%s%s", hospitalId, regSlot.divId, regSlot.roomId, d, regSlot.opdTimeId, regSlot.regNumber);
							bundle.putString("regCode", regCode);
							bundle.putString("regNumber", regSlot.regNumber);
							bundle.putString("OPDROOMPLACE", regSlot.roomPlace);
							bundle.putString("subDoctorID", regSlot.subDoctorId);
							bundle.putString("subDoctorName", regSlot.subDoctorName);
							bundle.putString("IDNO", idNumber);
							bundle.putString("Birthday", birthday);
							bundle.putString("password", "");
							bundle.putString("Name", patientName);
							bundle.putString("memo", regSlot.memo);
							// The slot memo is sent under both the memo and notices keys.
							bundle.putString("notices", regSlot.memo);							
							bundle.putString("PatNumber", qPatNumber);
							bundle.putString("deptGroupID", deptGroupId);
							bundle.putString("estiTime", regSlot.estiTime);
							bundle.putString("callNumber", regSlot.callNumber);
							bundle.putString("isQuick", isQuick);
							bundle.putString("idType", String.valueOf(idType));
							bundle.putString("specialDivCodeFlag", specialDivCode);
							
							Intent intent = new Intent(context, M03_I26_Reg_Finished.class);
							
							// CLEAR_TOP reuses an existing finished-screen instance in the task
							// and removes the activities above it rather than stacking another
							// one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
						break;
						
					case 103:
						if (regSlot == null) {
							alertHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
						} else {
							Bundle bundle = new Bundle();
							
							bundle.putString("hospitalID", hospitalId);
							bundle.putString("hospitalName", hospitalName);							
							bundle.putString("divID", regSlot.divId);
							bundle.putString("divCName", regSlot.divName);

							bundle.putString("doctorCName", doctorName);
							bundle.putString("doctorID", regSlot.doctorId);
							
							// date without format
							String d = regSlot.opdDate.replace("/", "");
							bundle.putString("OPDDate", d);
							bundle.putString("OPDTimeID", regSlot.opdTimeId);
							bundle.putString("roomCName", regSlot.roomName);
							bundle.putString("roomID", regSlot.roomId);
							
							String regCode = String.format("%s%s%s%s%s%s", hospitalId, regSlot.divId, regSlot.roomId, d, regSlot.opdTimeId, regSlot.regNumber);
							bundle.putString("regCode", regCode);
							bundle.putString("regNumber", regSlot.regNumber);
							bundle.putString("OPDROOMPLACE", regSlot.roomPlace);
							bundle.putString("subDoctorID", regSlot.subDoctorId);
							bundle.putString("subDoctorName", regSlot.subDoctorName);
							bundle.putString("IDNO", idNumber);
							bundle.putString("Birthday", birthday);
							bundle.putString("password", "");
							bundle.putString("Name", patientName);
							bundle.putString("memo", regSlot.memo);						
							bundle.putString("notices", regSlot.memo);							
							bundle.putString("PatNumber", qPatNumber);
							bundle.putString("deptGroupID", deptGroupId);
							bundle.putString("estiTime", regSlot.estiTime);
							bundle.putString("callNumber", regSlot.callNumber);
							bundle.putString("isQuick", isQuick);
							bundle.putString("idType", String.valueOf(idType));
							bundle.putString("specialDivCodeFlag", specialDivCode);
							
							Intent intent = new Intent(context, M03_I26_Reg_Finished.class);
							
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
						break;
						
					case 102:
						// The picker reads checkItems directly, so a null array must stop here.
						if (checkItems == null) {
							alertHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
						} else {
							showCheckItemPicker();
						}
						break;	
				}
			}
		}
	};

	private Button getNumberButton;
	
	private Button confirmButton;
	
	private TextView nameView;

	private TextView dateView;

	private TextView deptView;

	private TextView roomView;

	private TextView doctorView;

	private TextView regNumberView;
	
	private ProgressDialog progressDialog;

	private MessageDialog alertHelper;

	private CCallWebServices webService;

	private com.norsatro.LiSin.dataclass.RegConfirmInfo patientInfo;

	private com.norsatro.LiSin.dataclass.RegSlot regSlot;

	/**
	 * Selectable numbers from getRegistrationLimits; code is the number offered, and name may hold
	 * a four-digit HHmm time.
	 */
	private CodeName[] checkItems;

	/**
	 * Cleared for first visits by readExtras.
	 */
	private String patNumber;

	private String idNumber;

	private int idType;

	private String birthday;

	private String opdDate;
	
	private String deptId;

	private String divNo;


	private String firstName;
	private String firstCell;
	private String firstMail;

	private String userName;

	private String opdTimeId;

	private String roomId;

	private String doctorId;

	private String doctorName;

	private String patientName;

	private String qPatNumber;

	private String deptGroupId;

	private String isQuick;

	private String phone;
	private String email;
	private String isFirstVisit;

	private String patientDate;

	private String deptName;

	private String roomName;

	private String clinicDoctor;

	/**
	 * Starts as the server's number from the patient check and can be replaced by a picker choice;
	 * it is the value sent on confirm.
	 */
	private String regNumber;

	private String visitTime;

	/**
	 * Server flag; the literal N hides the get-number button.
	 */
	private String canGetNumber;

	/**
	 * When neither null nor N, its text is shown in place of the reg number without changing
	 * regNumber.
	 */
	private String specialDivCode;
	
	private String hospitalId;
	
	private String hospitalName;

	/**
	 * Picker position chosen by the user; it indexes checkItems when OK is pressed.
	 */
	private int selectedIndex = 0;
	
	/**
	 * A fresh CCallWebServices per request keeps errorCode tied to this call. The worker thread
	 * assigns patientInfo before posting 100, so the handler reads the new result.
	 */
	private void fetchPatientInfo() {
		webService = new CCallWebServices();

		progressDialog = ProgressDialog.show(M03_I25_Reg_Confirm.this, "",
										getString(R.string.loading), true);
		
		new Thread() {
		  public void run() {
			  patientInfo = webService.checkRegistration(hospitalId, patNumber, idNumber, String.valueOf(idType), birthday, "",
														opdDate, divNo, opdTimeId, doctorId, roomId, context);
			  
			  handler.sendEmptyMessage(100);
		  }
		}.start();
	}

	/**
	 * Preconditions: the launching intent carries extras and an isFirst value, since both are
	 * dereferenced directly.
	 */
	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		
		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		patNumber = bundle.getString("patNumber");
		idNumber = bundle.getString("idNumber");
		idType = bundle.getInt("idType");
		birthday = bundle.getString("Birthday");
		opdDate = bundle.getString("OPDDate");
		deptId = bundle.getString("deptID");
		divNo = bundle.getString("DivNo");

		userName = bundle.getString("UserName");
		opdTimeId = bundle.getString("OPDTimeID");
		
		roomId = bundle.getString("roomID");
		bundle.getString("subDoctorID");
		bundle.getString("subDoctorName");

		doctorId = bundle.getString("doctorID");
		doctorName = bundle.getString("doctorName");
		
		// patientName starts from the same UserName extra as userName.
		patientName = bundle.getString("UserName");
		qPatNumber = bundle.getString("qPatNumber");
		deptGroupId = bundle.getString("deptGroupID");
		isQuick = bundle.getString("isQuick");
		
		bundle.getString("specialDivCodeFlag");
		
		isFirstVisit = bundle.getString("isFirst");
		email = bundle.getString("email");
		phone = bundle.getString("phone");
		
		bundle.getString("FirstIDNumber");
		firstName = bundle.getString("FirstName");
		bundle.getString("FirstSelectDate");
		firstCell = bundle.getString("FirstCell");
		firstMail = bundle.getString("FirstMail");
		
		// A first visit has no patient number yet, so identity, birthday and contact fields come
		// from the First* extras instead; trim tolerates padding around Y.
		if(isFirstVisit.trim().equals("Y"))
		{
			patNumber = "";
			idNumber = bundle.getString("FirstIDNumber");
			userName = bundle.getString("FirstName");
			birthday = bundle.getString("FirstSelectDate");
			phone = firstCell;
			email = firstMail;
			patientName = firstName;
			
		}
		
	}

	/**
	 * Looks up the views, makes this activity the click listener for both buttons and fills the
	 * views from the fields copied in handleMessage.
	 */
	private void bindViews() {
		confirmButton = (Button) findViewById(R.id.btn_reg_confirm);
		
		confirmButton.setOnClickListener(this);
		
		getNumberButton = (Button) findViewById(R.id.btn_get_Number);
		
		getNumberButton.setOnClickListener(this);
		
		nameView = (TextView) findViewById(R.id.txt_name);

		dateView = (TextView) findViewById(R.id.txt_date);

		deptView = (TextView) findViewById(R.id.txt_dept);

		roomView = (TextView) findViewById(R.id.txt_room);

		doctorView = (TextView) findViewById(R.id.txt_doctor);

		regNumberView = (TextView) findViewById(R.id.txt_reg_number);

		nameView.setText(userName);
		
		String txtDate = "";
		
		// The date line stays empty when the server gave no date; otherwise dashes are stripped
		// before AppUtils.formatDateWeekday formats it, and the visit-time name is appended after
		// a space.
		if (patientDate != null && !patientDate.equals("")) 
			txtDate = AppUtils.formatDateWeekday(getApplicationContext(),
												patientDate.replace("-", ""),
												"yyyy/MM/dd",
												5) 
					+ " " 
					+ AppUtils.getTimeName(this, visitTime);
		
		dateView.setText(txtDate);

		deptView.setText(deptName);

		roomView.setText(roomName);

		doctorView.setText(clinicDoctor);

		regNumberView.setText(regNumber);

		// Visibility 4 is View.INVISIBLE, which hides the button but keeps its layout space.
		if (canGetNumber.equals("N"))
			getNumberButton.setVisibility(4);
		
		if (specialDivCode != null && !specialDivCode.equals("N")) 
			regNumberView.setText(specialDivCode);
	}

	/**
	 * Returning-patient registration: passes an empty string where the first-visit path passes
	 * userName, and posts 101.
	 */
	private void fetchRegSlot() {
		webService = new CCallWebServices();

		progressDialog = ProgressDialog.show(M03_I25_Reg_Confirm.this, "",
										getString(R.string.loading), true);
		
		new Thread() {
		  public void run() {
			  regSlot = webService.registerViewVisit(hospitalId, patNumber, idNumber, String.valueOf(idType), birthday, "", opdDate,
													deptId, opdTimeId, doctorId, roomId, "", phone, email, isFirstVisit, regNumber, context);
			  
			  handler.sendEmptyMessage(101);
		  }
		}.start();
	}
	
	/**
	 * First-visit registration: the same call as fetchRegSlot but with userName, posting 103; it
	 * uses the webService already held by the activity.
	 */
	private void fetchFirstRegSlot() {
		progressDialog = ProgressDialog.show(M03_I25_Reg_Confirm.this, "",
										getString(R.string.loading), true);
		
		new Thread() {
			@Override
			public void run() {
				regSlot = webService.registerViewVisit(hospitalId, patNumber, idNumber, String.valueOf(idType), birthday, "", opdDate, deptId,
						opdTimeId, doctorId, roomId, userName, phone, email, isFirstVisit, regNumber, context);
				
				handler.sendEmptyMessage(103);
			}
		}.start();
	}
	
	/**
	 * Loads the selectable numbers for the chosen slot and posts 102 so the handler can open the
	 * picker.
	 */
	private void fetchCheckItems() {
		webService = new CCallWebServices();

		progressDialog = ProgressDialog.show(M03_I25_Reg_Confirm.this, "",
				getString(R.string.loading), true);
		
		new Thread() {
		  public void run() {
			  checkItems = webService.getRegistrationLimits(hospitalId, patNumber, idNumber, String.valueOf(idType), birthday, "", opdDate,
															deptId, opdTimeId, doctorId, roomId, context);
			  
			  handler.sendEmptyMessage(102);
		  }
		}.start();
	}
	
	private void showCheckItemPicker() {
		// Reset because the change listener fires only on an actual change; pressing OK without
		// scrolling must mean the first item.
		selectedIndex = 0;

		NumberPicker picker = new NumberPicker(context);

		picker.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		ArrayList<String> pickList = new ArrayList<String>();
		
		for (int i = 0; i < checkItems.length; i++) {
			String strTime = "";
			
			// Only a four-digit numeric name becomes a time, e.g. 0930 is reformatted from HHmm to
			// 09:30; any other name leaves the time blank.
			if (checkItems[i].name != null && !checkItems[i].name.isEmpty() 
					&& AppUtils.isLong(checkItems[i].name) && checkItems[i].name.length() == 4) {
				strTime = AppUtils.reformatDate(context, checkItems[i].name, "HHmm", "HH:mm");
			}

			// Each label is the item01 text, the code, a full-width space, the item02 text and the
			// time.
			pickList.add(getString(R.string.reg_check_picker_item01) + checkItems[i].code 
							+ "　" 
							+ getString(R.string.reg_check_picker_item02) + strTime);
			}

		// With no items the picker is left unconfigured, but the dialog still opens.
		if (pickList.size() > 0) {
			String[] displayedValues = (String[])pickList.toArray(new String[0]);
			
			if (displayedValues == null)
				return;
			
			picker.setMinValue(0);
			picker.setMaxValue(displayedValues.length - 1);
			picker.setDisplayedValues(displayedValues);
			picker.setWrapSelectorWheel(true);
			picker.setOnValueChangedListener(
					new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, 
											int oldVal, int newVal) {
					// newVal is the picker index, which matches the checkItems index because
					// labels were added in array order.
					selectedIndex = newVal;
				}
			});
		}
		
		FrameLayout parent = new FrameLayout(context);
		
		parent.addView(picker, new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, 
											LayoutParams.WRAP_CONTENT,
											Gravity.CENTER));
		
		new AlertDialog.Builder(context).setView(parent)
                .setPositiveButton(android.R.string.ok, 
                		new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int whichButton) { 
                    	// Covers the empty case, where selectedIndex 0 equals length 0.
                    	if (selectedIndex >= checkItems.length)
                    		return;
                    	
                    	String checkItemId = checkItems[selectedIndex].code;
                    	
                    	// An empty or null code leaves the current regNumber in place.
                    	if (checkItemId != null && !checkItemId.isEmpty()) {
                    		// This value is what the next confirm request sends.
                    		regNumber = checkItemId;
                    		
                    		regNumberView.setText(regNumber);
                    	}
                    }
                }).setNegativeButton(android.R.string.cancel, null)
                	.show();
    }

	@Override
	public void onClick(View view) {
		// The get-number button fetches selectable numbers; the confirm button submits the
		// registration.
		switch (view.getId()) {
			case R.id.btn_get_Number:
				fetchCheckItems();
				break;
				
			case R.id.btn_reg_confirm:
				// The same first-visit test as readExtras selects the call, and so the handler
				// code: 103 for a first visit, 101 otherwise.
				if(isFirstVisit.trim().equals("Y"))
					fetchFirstRegSlot();
				else
					fetchRegSlot();
				break;
		}
	}
	
	/**
	 * Order matters: the layout must be set before TitleBar and bindViews look up views,
	 * alertHelper must exist before the handler can show errors, and readExtras must fill the
	 * request fields before fetchPatientInfo starts its thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_i25_confirm);
		
		new TitleBar(this).setTitle(R.string.reg_check_title, null);
		
		alertHelper = new MessageDialog(context);
		
		readExtras();
		
		fetchPatientInfo();
	}
	

}
