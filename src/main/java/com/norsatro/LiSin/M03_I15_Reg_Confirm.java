/*
 * Shows a registration confirmation screen filled from values passed in the launching intent, lets
 * the user pick another registration number from slots fetched from a web service, and submits the
 * registration. Each network call runs on a new background thread, stores its result in a field,
 * then posts code 101 (submit) or 102 (slot list) to resultHandler. The handler closes the
 * progress dialog and then opens the finished screen, shows the slot picker or shows an error.
 * webService and loadingDialog are replaced on each request and read back by the handler, so the
 * handler always sees the most recently started request.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.CodeName;
import com.norsatro.LiSin.dataclass.RegSlot;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class M03_I15_Reg_Confirm extends ActivityParent implements View.OnClickListener {

	private TextView nameText, dateText, deptText, roomText, doctorText, regNumberText;
	private Button confirmButton, getNumberButton;
	
	//for WebService
	private CCallWebServices webService;
	private ProgressDialog loadingDialog;
	
	private MessageDialog dialogHelper;
	private String hospitalId,hospitalName, patNumber, idNumber, idType, birthday, opdDate, deptId, 
				   opdTimeId, doctorId, doctorName, roomId, userName, qPatNumber, deptGroupId, isQuick,
				   confirmName, confirmDate, confirmDept, confirmDoctor, confirmRoom, confirmRegNumber,
				   confirmSpecialDivFlag, specialDivFlag,confirmTimeId, showChangeViewFlag,isFirst;
	private String email,phone;
	private CodeName[] timeSlots;
	private RegSlot regDetail;

	// index currently selected in the time slot picker
	private int selectedIndex = 0;

	/**
	 * Created while the activity is constructed, so messages run on that thread's looper, where
	 * dialogs and views may be touched after the worker thread finishes.
	 */
	final Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			
			// An empty error code means the call succeeded; otherwise the service's own message is
			// shown under ErrUser for either request code.
			if (webService.errorCode.equals("")) {
				switch (msg.what) {
					case 101: {
						// A null result with no error code is still treated as a failure and shown
						// as Err08.
						if (regDetail != null) {
							Bundle extras = new Bundle();
							extras.putString("hospitalID", hospitalId);
							extras.putString("hospitalName", hospitalName);
							extras.putString("divID", regDetail.divId);
							extras.putString("divCName", regDetail.divName);
							extras.putString("doctorCName", doctorName);
							extras.putString("doctorID", regDetail.doctorId);
							// Slashes are removed so the same compact date goes into both OPDDate
							// and regCode.
							String sOPDDate = regDetail.opdDate.replace("/", "");
							extras.putString("OPDDate", sOPDDate);
							extras.putString("OPDTimeID", regDetail.opdTimeId);
							extras.putString("roomCName", regDetail.roomName);
							extras.putString("roomID", regDetail.roomId);
							// The six parts are joined with no separator, e.g. hospitalId "H",
							// divId "D", roomId "R", date "8", time id "T" and regNumber "12" give
							// "HDR8T12".
							extras.putString("regCode", String.format("%s%s%s%s%s%s", hospitalId, regDetail.divId, regDetail.roomId, sOPDDate, regDetail.opdTimeId, regDetail.regNumber));
							extras.putString("regNumber", regDetail.regNumber);
							extras.putString("OPDROOMPLACE", regDetail.roomPlace);
							extras.putString("subDoctorID", regDetail.subDoctorId);
							extras.putString("subDoctorName", regDetail.subDoctorName);
							extras.putString("IDNO", idNumber);
							extras.putString("Birthday", birthday);
							extras.putString("password", "");
							extras.putString("Name", userName);
							extras.putString("memo", regDetail.memo);
							// The same memo text is passed under both the memo and notices keys.
							extras.putString("notices", regDetail.memo);
							extras.putString("PatNumber", qPatNumber);
							extras.putString("deptGroupID", deptGroupId);
							extras.putString("estiTime",regDetail.estiTime);
							extras.putString("callNumber", regDetail.callNumber);
							extras.putString("isQuick", isQuick);
							extras.putString("idType", idType);
							extras.putString("specialDivCodeFlag", regDetail.specialDivCodeFlag);
							Intent intent = new Intent(context, M03_I18_Reg_Finished.class);
							// CLEAR_TOP removes any activities above an existing finished screen
							// in the task, so repeated confirmations don't stack copies.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtras(extras);
							startActivity(intent);
						} else {
							dialogHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
						}
					} break;
					
					case 102: {
						// An empty slot list is reported with the same Err08 message as a null
						// result.
						if (timeSlots != null && timeSlots.length > 0) {
							showTimeSlotPicker();
						} else {
							dialogHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
						}

					} break;
				
				}
			} else 
				dialogHelper.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage), null);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_i15_confirm);
		
		TitleBar titlebar = new TitleBar(this);
		titlebar.setTitle(R.string.reg_check_title, null);
		
		dialogHelper = new MessageDialog(context);
		
		loadExtras();
		bindViews();
	}

	/**
	 * Reads every screen value from the intent once; later web calls and the finished screen use
	 * these fields.
	 */
	private void loadExtras() {
		Bundle extras = this.getIntent().getExtras();
		
		hospitalId = extras.getString("hospitalID");
		hospitalName = extras.getString("hospitalName");
		patNumber = extras.getString("patNumber");
		idNumber = extras.getString("idNumber");
		idType = extras.getString("idType");
		birthday = extras.getString("birthday");
		opdDate = extras.getString("opdDate");
		deptId = extras.getString("deptID");
		opdTimeId = extras.getString("OPDTimeID");
		roomId = extras.getString("roomID");
		extras.getString("subDoctorID");
		extras.getString("subDoctorName");
		doctorId = extras.getString("doctorID");
		doctorName = extras.getString("doctorName");
		userName = extras.getString("UserName");
		qPatNumber = extras.getString("qPatNumber");
		deptGroupId = extras.getString("deptGroupID");
		isQuick = extras.getString("isQuick");
		confirmName = extras.getString("confirm_name");
		confirmDate = extras.getString("confirm_date");
		confirmDept = extras.getString("confirm_dept");
		confirmRoom = extras.getString("confirm_room");
		confirmDoctor = extras.getString("confirm_doctor");
		confirmRegNumber = extras.getString("confirm_regNumber");
		confirmTimeId = extras.getString("confirm_opdTimeID");
		// bindViews calls equals on this value, so the launching intent must supply
		// confirm_showChangeViewFlag.
		showChangeViewFlag = extras.getString("confirm_showChangeViewFlag");
		confirmSpecialDivFlag = extras.getString("confirm_specialDivCodeFlag");
		specialDivFlag = extras.getString("specialDivCodeFlag");
		isFirst = extras.getString("isFirst");
		email = extras.getString("email");
		phone = extras.getString("phone");
	}

	private void bindViews() {
		confirmButton = (Button) findViewById(R.id.btn_reg_confirm);
		confirmButton.setOnClickListener(this);
		
		getNumberButton = (Button) findViewById(R.id.btn_get_Number);
		getNumberButton.setOnClickListener(this);
		
		nameText = (TextView) findViewById(R.id.txt_name);
		dateText = (TextView) findViewById(R.id.txt_date);
		deptText = (TextView) findViewById(R.id.txt_dept);
		roomText = (TextView) findViewById(R.id.txt_room);
		doctorText = (TextView) findViewById(R.id.txt_doctor);
		regNumberText = (TextView) findViewById(R.id.txt_reg_number);
		
		nameText.setText(confirmName);
		String dateString = "";
		// Hyphens are stripped before formatting, and the time-slot name is appended after a
		// space; an absent or empty date leaves the text empty.
		if (confirmDate != null && !confirmDate.equals("")) {
			dateString = AppUtils.formatDateWeekday(getApplicationContext(), confirmDate.replace("-", ""), "yyyy/MM/dd", 5) + " " + AppUtils.getTimeName(this, confirmTimeId);
		}
		dateText.setText(dateString);
		deptText.setText(confirmDept);
		roomText.setText(confirmRoom);
		doctorText.setText(confirmDoctor);
		regNumberText.setText(confirmRegNumber);
		// INVISIBLE hides the change-number button but keeps its space in the layout.
		if (showChangeViewFlag.equals("N")) getNumberButton.setVisibility(View.INVISIBLE);
		// Any special flag other than "N" replaces only the displayed number; confirmRegNumber,
		// which is what gets submitted, is unchanged.
		if (confirmSpecialDivFlag != null && !confirmSpecialDivFlag.equals("N"))
			regNumberText.setText(confirmSpecialDivFlag);
	}
	
	private void submitConfirm() {
		webService = new CCallWebServices();
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		
		new Thread() {
			public void run() {
				// confirmRegNumber is sent as the chosen number, so a value picked in the slot
				// dialog is what gets registered.
				regDetail = webService.registerViewVisit(hospitalId, patNumber, idNumber, idType, birthday, "", opdDate, deptId, opdTimeId, doctorId, roomId, confirmName, phone,email,isFirst,confirmRegNumber, context);
				resultHandler.sendEmptyMessage(101);
			};
		}.start();
	}
	
	private void loadTimeSlots() {
		webService = new CCallWebServices();
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		
		new Thread() {
			public void run() {
				// Uses the same visit parameters as the submit call, minus the patient's name,
				// contact details and number.
				timeSlots = webService.getRegistrationLimits(hospitalId, patNumber, idNumber, idType, birthday, "", opdDate, deptId, opdTimeId, doctorId, roomId, context);
				resultHandler.sendEmptyMessage(102);
			};
		}.start();
	}

	private void showTimeSlotPicker() {
		// Reset because every new picker starts at index 0 and the listener only fires on a
		// change.
		selectedIndex = 0;
		NumberPicker picker = new NumberPicker(context);
		// Blocking descendant focus keeps the picker's text field from taking focus, so values can
		// only be scrolled, not typed.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		String[] values;
		List<String> items = new ArrayList<String>();
		for (int i=0; i < timeSlots.length; i++) {
			String time = "";
			// A slot name counts as a time only if it is exactly four digits, e.g. "0930" becomes
			// "09:30"; anything else leaves the time part empty.
			if (timeSlots[i].name != null && !timeSlots[i].name.isEmpty() && AppUtils.isLong(timeSlots[i].name) && timeSlots[i].name.length() == 4) {
				time = AppUtils.reformatDate(context, timeSlots[i].name, "HHmm", "HH:mm");
			}
			// Each label is the first prefix, the slot code, an ideographic space, the second
			// prefix, then the time, giving one label per slot in array order.
			time = getString(R.string.reg_check_picker_item01) + timeSlots[i].code + "\u3000" + getString(R.string.reg_check_picker_item02) + time;
			items.add(time);
		}
		
		if (items.size() > 0) {
			values = items.toArray(new String[0]);
			if (values == null) return;
			
			picker.setMinValue(0);
			// Picker values run from 0 to the last label index, so a picker value maps straight to
			// a timeSlots index.
			picker.setMaxValue(values.length - 1);
			picker.setDisplayedValues(values);
			// Wrapping lets the wheel scroll from the last slot back to the first.
			picker.setWrapSelectorWheel(true);
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					selectedIndex = newVal;
				}
			});
		}

		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		frame.addView(picker, params);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(frame);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// selectedIndex indexes timeSlots directly because the labels were built one per
				// slot in the same order.
				String number = timeSlots[selectedIndex].code;
				// A slot with a null or empty code leaves the current number as it is.
				if (number == null || number.isEmpty())
					return;
				confirmRegNumber = number;
				regNumberText.setText(confirmRegNumber);
			}
		});
		// Cancel only closes the dialog, keeping the previous number.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	
	@Override
	public void onClick(View view) {
		// Both buttons start a network call; a second tap while one is loading is blocked only by
		// the non-cancelable progress dialog.
		switch (view.getId()) {
			case R.id.btn_get_Number: {
				loadTimeSlots();

			} break;
			
			case R.id.btn_reg_confirm: {
				submitConfirm();
			} break;
		}
	}
}
