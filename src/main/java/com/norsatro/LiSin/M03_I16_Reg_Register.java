/*
 * Runs one outpatient registration screen. It shows the department, doctor, room, date and memo
 * passed in by the caller, collects an ID and a birthday, and hands off to a confirm, first-visit
 * or finished screen. Pressing OK runs submitRegister, whose worker thread looks the patient up.
 * Its handler then either opens the first-visit screen (status 0) or, for a known patient, runs
 * fetchRegInfo, whose message 100 opens the confirm screen. Worker threads post empty messages
 * back and pass their results through fields such as patientInfo, regConfirm, regSlots and
 * webService.errorCode. In quick mode the schedule arrays from the extras set the selection, and a
 * date dialog switches between them.
 */
package com.norsatro.LiSin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.view.ContextThemeWrapper;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.FirstRegResult;
import com.norsatro.LiSin.dataclass.RegConfirmInfo;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Serves as both the click listener for its own views and the family-selection callback, so
 * onClick and onFamilySelected both receive their events here.
 */
public class M03_I16_Reg_Register extends ActivityParent implements View.OnClickListener,
		FamilyDataModel.FamilySelectListener {

	// UI
	private TextView consultNoonView, doctorView, consultDivView,  hiddenDateView;
	private TextView roomNameView;

	private TextView roomLocationView, memoView;
	private SingleLineTextView otherDateView;
	private EditText idNumberInput;
	private Button okButton, cancelButton, birthdayButton, moreButton;
	private Button familyButton;
	private ToggleButton showNameToggle;
	private Spinner idTypeSpinner;
	private SingleLineTextView consultDateView;
	private LinearLayout moreLayout, keyinLayout, memoLayout;

	// UI helpers
	private MessageDialog messageDialog;

	// Data
	private int selectedDateIndex = 0, idType = 2, familyIndex = 0;
	// 0 until the first schedule has been applied, then 1
	private int scheduleState = 0;
	/**
	 * dutySchedules[0] seeds the first quick-mode selection, while mySchedules is indexed by the
	 * date dialog's choice and must line up one-to-one with dates.
	 */
	private COPDSchedule[] dutySchedules, mySchedules;
	private PatientInfo patientInfo;
	/**
	 * Set by checkRegistration on a worker thread; the handler treats null as failure and shows
	 * the error alert.
	 */
	private RegConfirmInfo regConfirm;
	private String[] dates;
	private String hospitalId, hospitalName, idNumberArg, patNumberArg;
	private String divId, divName, doctorId, doctorName;
	private String opdDate, timeId, roomId, birthdayArg, subDoctorId;
	private String subDoctorName, memo, deptGroupId, roomLocation;
	private String quickFlag, alertMessage, scheduleLabel;
	/**
	 * Lookup status read by the submit handler: 1 is a known patient, 0 a first visit, 98 is shown
	 * as a plain message and any other value as an alert; values above 1 also set errorCode to
	 * Err06.
	 */
	private int status;

	/**
	 * birthday is what goes to the first-visit screen, while birthdayText holds the birthday
	 * button's text at submit time and is then overwritten with the looked-up patient's birthday.
	 */
	private String idNumber, birthday, patientSecondaryId;
	private String userName = "", qPatNumber, birthdayText, roomName;

	// Family
	FamilyDataModel familyList;
	/**
	 * Passed to the family dialog and rebuilt after a family member is added.
	 */
	private HashMap<String, String[]> familyMap;

	// For family picker
	private static final int REQUEST_FAMILY = 111;
	private String patNumber;
	/**
	 * Filled by registerVisit; only element 0 is read when building the finished-screen extras.
	 */
	private FirstRegResult[] regSlots;

	// Call webservice
	private CCallWebServices webService = new CCallWebServices();

	private ProgressDialog progressDialog;
	private boolean isSpecialDept = false;

	{
		// Listener for loading schedules; it is created but never attached
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSchedules();
			}
		};
	}

	/**
	 * Created together with the activity, so messages posted from the worker threads are handled
	 * on the UI thread, where the dialogs and views can be touched. Message 100 follows
	 * checkRegistration and 101 follows registerVisit.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// Each message first clears the progress dialog that was opened before its thread
			// started.
			progressDialog.dismiss();
			// An empty errorCode means the call succeeded; otherwise control skips the switch and
			// drops to the error alert below.
			if (webService.errorCode.equals("")) {
				switch (message.what) {
					case 100: // result of the CheckRegistration web service
						// A null confirm result breaks out of the switch and so also ends in the
						// error alert.
						if (regConfirm != null) {
							openConfirm();
							return;
						}
						break;
					case 101: // result of the registration web service
						Bundle bundle = new Bundle();
						bundle.putString("hospitalID", hospitalId);
						bundle.putString("hospitalName", hospitalName);

						// pick first one line if there are many lines
						bundle.putString("divID", regSlots[0].deptId);
						bundle.putString("divCName", regSlots[0].deptName);
						bundle.putString("doctorCName", regConfirm.doctorName);
						bundle.putString("doctorID", regSlots[0].doctorId);
						bundle.putString("OPDDate", regSlots[0].opdDate.replace(
								"/", ""));
						bundle.putString("OPDTimeID", regSlots[0].opdTimeId);
						bundle.putString("roomCName", regSlots[0].roomName);
						bundle.putString("roomID", regSlots[0].roomId);
						// regCode joins hospital ID, department ID, the date without slashes, time
						// ID and registration number; for example hospital 7, department 12, time
						// 2 and number 35 give 712, then the date digits, then 235.
						bundle.putString("regCode",
								String.format("%s%s%s%s%s", hospitalId,
										regSlots[0].deptId, regSlots[0].opdDate.replace(
												"/", ""), regSlots[0].opdTimeId,
										regSlots[0].regNumber));
						bundle.putString("regNumber", regSlots[0].regNumber);
						bundle.putString("OPDROOMPLACE", regSlots[0].roomPlace);
						bundle.putString("subDoctorID", subDoctorId);
						bundle.putString("subDoctorName", subDoctorName);
						bundle.putString("IDNO", idNumber);
						bundle.putString("Birthday", birthdayText);
						bundle.putString("password", "");
						bundle.putString("Name", userName);
						bundle.putString("memo", regSlots[0].memo);
						bundle.putString("notices", regSlots[0].memo);
						bundle.putString("PatNumber", qPatNumber);
						bundle.putString("deptGroupID", deptGroupId);

						bundle.putString("estiTime", regSlots[0].estimatedTime);
						bundle.putString("callNumber", regSlots[0].calledNumber);

						bundle.putString("isQuick", quickFlag);
						// The finished screen receives idType as a String.
						bundle.putString("idType", String.valueOf(idType));
						bundle.putString("showChangeViewFlag", regConfirm.showChangeViewFlag);
						bundle.putString("specialDivCodeFlag", regConfirm.specialDivCodeFlag);

						Intent intent = new Intent(M03_I16_Reg_Register.this,
								com.norsatro.LiSin.M03_I18_Reg_Finished.class);
						// CLEAR_TOP closes any activities above an existing finished-screen
						// instance in the task instead of stacking another one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtras(bundle);
						startActivity(intent);
						return;
					default:
						return;
				}
			}
			// Reached on a non-empty errorCode or a null confirm result; the text comes from the
			// service's errorMessage under the ErrUser key.
			messageDialog.showAlert(AppUtils.getErrorMessage(
					getApplicationContext(), "ErrUser",
					webService.errorMessage), null);
		}
	};

	/**
	 * Runs after a known-patient lookup: on a worker thread it asks the service to check the
	 * current selection, then posts 100 so the handler opens the confirm screen. birthdayText must
	 * not be null here, because its slashes are stripped.
	 */
	private void fetchRegInfo() {
		progressDialog = ProgressDialog.show(M03_I16_Reg_Register.this, "",
				getString(R.string.loading), true);
		new Thread() {
			public void run() {

				String patNo = "";
				String idNo = idNumber.toUpperCase().trim();
				// With idType 1 the typed value is a patient number, so it goes into patNo and the
				// ID number is sent blank; any other type sends it as the ID number.
				if (idType == 1) {
					patNo = idNumber.toUpperCase().trim();
					idNo = "";
				}
				regConfirm = webService.checkRegistration(hospitalId, patNo,
						idNo, String.valueOf(idType),
						birthdayText.replace("/", ""), "", opdDate, divId,
						timeId, doctorId, roomId, context);
				handler.sendEmptyMessage(100);
			}
		}.start();
	}

	/**
	 * Checks that an ID was typed, then on a worker thread calls registerVisit with the same
	 * patient-number and ID split as fetchRegInfo and posts 101, whose handler case builds the
	 * finished-screen extras from regSlots.
	 */
	private void loadSchedules() {
		String message = "";
		// check idNumber
		idNumber = idNumberInput.getText().toString().trim();

		if (idNumber.length() == 0) {
			message = getString(R.string.PleaseInputID);
		}

		if (!"".equals(message)) {
			messageDialog.showMessage(message);
			return;
		}
		progressDialog = ProgressDialog.show(M03_I16_Reg_Register.this, "",
				getString(R.string.loading), true);
		new Thread() {
			public void run() {

				String patNo = "";
				String idNo = idNumber.toUpperCase().trim();
				if (idType == 1) {
					patNo = idNumber.toUpperCase().trim();
					idNo = "";
				}
				regSlots = webService.registerVisit(hospitalId, patNo, idNo,
						String.valueOf(idType),
						birthdayText.replace("/", ""), "", opdDate, divId,
						timeId, doctorId, roomId, context);
				handler.sendEmptyMessage(101);
			}
		}.start();
	}

	/**
	 * Opens the picker at the current birthday. A non-empty pick is stored in birthday, converted
	 * from yyyy/MM/dd to yyyyMMdd, while the button shows the picked text unchanged;
	 * submitRegister later reads that text as birthdayText.
	 */
	private void pickBirthday() {
		AppUtils.DatePickerHelper.showBirthdayPicker(this, birthday,
				new lib.datetime.picker.OnDateTimeSetListener() {
					@Override
					public void onDateSelected(int flag, int index, String selected) {
						if (selected != null && !selected.equals("")) {
							birthday = AppUtils
									.formatDateWeekdayPattern(
											M03_I16_Reg_Register.this,
											selected,
											"yyyy/MM/dd", "yyyyMMdd", 99);
							birthdayButton.setText(selected);
						}
					}
				});
	}

	private void resetSchedule(int position) {
		// intentionally empty
	}

	/**
	 * Copies the first duty schedule into the selection fields. On the first call scheduleState is
	 * 0, so the details are drawn; a later call would open the date dialog instead, because the
	 * state is set to 1 afterward.
	 */
	private void applySchedule() {
		roomId = dutySchedules[0].roomId;
		opdDate = dutySchedules[0].opdDate.replace("/", "");
		timeId = dutySchedules[0].opdTimeId;
		roomName = dutySchedules[0].roomCName;
		subDoctorId = dutySchedules[0].subDoctorId;
		subDoctorName = dutySchedules[0].subDoctorName;
		roomLocation = dutySchedules[0].roomLocation;
		memo = dutySchedules[0].memo;
		scheduleLabel = dutySchedules[0].label;
		if (scheduleState == 1)
			showDatePicker();
		else
			showDetails();

		scheduleState = 1;
	}

	/**
	 * Builds the confirm screen's extras from the query values, with the checkRegistration result
	 * carried under the confirm_ keys. The birthday is sent without slashes, or blank when
	 * birthdayText is null or empty. This activity stays open underneath.
	 */
	private void openConfirm() {
		String patNo = "";
		String idNo = idNumber.toUpperCase().trim();
		if (idType == 1) {
			patNo = idNumber.toUpperCase().trim();
			idNo = "";
		}
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("patNumber", patNo);
		bundle.putString("idNumber", idNo);
		bundle.putString("idType", String.valueOf(idType));
		bundle.putString("birthday",
				birthdayText != null && !birthdayText.isEmpty() ? birthdayText
						.replace("/", "") : "");
		bundle.putString("opdDate", opdDate);
		bundle.putString("deptID", divId);
		bundle.putString("OPDTimeID", timeId);
		bundle.putString("roomID", roomId);

		bundle.putString("subDoctorID", subDoctorId);
		bundle.putString("subDoctorName", subDoctorName);
		bundle.putString("doctorID", doctorId);
		bundle.putString("doctorName", doctorName);
		bundle.putString("UserName", userName);
		bundle.putString("qPatNumber", qPatNumber);
		bundle.putString("deptGroupID", deptGroupId);
		bundle.putString("isQuick", quickFlag);

		bundle.putString("confirm_name", userName);
		bundle.putString("confirm_date", regConfirm.opdDate);
		bundle.putString("confirm_dept", regConfirm.deptName);
		bundle.putString("confirm_room", regConfirm.roomName);
		bundle.putString("confirm_doctor", regConfirm.doctorName);
		bundle.putString("confirm_regNumber", regConfirm.regNumber);
		bundle.putString("confirm_opdTimeID", regConfirm.opdTimeId);
		bundle.putString("confirm_showChangeViewFlag", regConfirm.showChangeViewFlag);
		bundle.putString("confirm_specialDivCodeFlag", regConfirm.specialDivCodeFlag);

		bundle.putString("isFirst", "N");
		bundle.putString("email", "");
		bundle.putString("phone", "");

		Intent intent = new Intent(M03_I16_Reg_Register.this,
				com.norsatro.LiSin.M03_I15_Reg_Confirm.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Used when the lookup returns status 0: passes the selection, the typed ID in upper case and
	 * the show-name choice to the first-visit screen, then finishes this activity so Back does not
	 * return to it.
	 */
	private void openFirstRegister() {
		Bundle bundle = new Bundle();
		// The toggle maps to Y when checked and N otherwise; onCreate starts it checked.
		String isShowName = "N";
		if (showNameToggle.isChecked())
			isShowName = "Y";
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("divID", divId);
		bundle.putString("divCName", divName);
		bundle.putString("divID_qry", divId);
		bundle.putString("divCName_qry", divName);
		bundle.putString("doctorCName", doctorName);
		bundle.putString("doctorID", doctorId);
		bundle.putString("OPDDate", opdDate);
		bundle.putString("OPDTimeID", timeId);
		bundle.putString("roomCName", roomName);
		bundle.putString("roomID", roomId);
		bundle.putString("subDoctorID", subDoctorId);
		bundle.putString("subDoctorCName", subDoctorName);

		bundle.putString("PatNumber", patNumber);
		bundle.putString("qPatNumber", qPatNumber);
		bundle.putString("UserName", userName);
		bundle.putString("IDNumber", idNumber.toUpperCase());
		bundle.putString("isShowName", isShowName);
		bundle.putString("birthday", birthday);
		bundle.putString("deptGroupID", deptGroupId);
		bundle.putString("roomLocation", roomLocation);
		bundle.putString("isQuick", quickFlag);
		bundle.putString("isFirst", "N");
		bundle.putString("memo", memo);
		// idType goes as an int here, so the receiving screen must read it with getInt.
		bundle.putInt("idType", idType);

		Intent intent = new Intent(this.getApplicationContext(),
				com.norsatro.LiSin.M03_I17_Reg_First.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Redraws the summary from the current selection fields; it runs from onCreate's normal path,
	 * from applySchedule's first call and after each date pick.
	 */
	private void showDetails() {
		consultNoonView.setText(hospitalName);
		roomNameView.setText(roomName);

		// Any dashes are removed from the date before formatting, and the session name looked up
		// from timeId is appended after a space.
		String dateStr = AppUtils.formatDateWeekday(
				getApplicationContext(), opdDate.replace("-", ""),
				"yyyy/MM/dd", 5)
				+ " "
				+ AppUtils.getTimeName(
						M03_I16_Reg_Register.this, timeId);

		consultDateView.setText(dateStr);
		consultDivView.setText(divName);
		String doctorStr = doctorName;
		// A sub doctor is appended after a full-width space in grey HTML, followed by the
		// strReplace text, and Html.fromHtml renders the markup.
		if (this.subDoctorName != null && !this.subDoctorName.equals("")) {
			doctorStr += "　<font color='#5D5D5D'>" + this.subDoctorName
					+ getString(R.string.strReplace) + "</font>";
		}
		doctorView.setText(Html.fromHtml(doctorStr));

		roomLocationView.setText(roomLocation);

		memoView.setText(memo);
		// With no memo, the more button is hidden, the row stops taking clicks and the none text
		// replaces the memo; a memo re-enables the row so onClick can open it.
		if (memo == null || memo.equals("")) {
			moreButton.setVisibility(View.GONE);
			moreLayout.setOnClickListener(null);
			memoView.setText(getString(R.string.none));
		} else {
			moreLayout.setOnClickListener(this);
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles OK: reads the typed ID and the birthday button's text, rejects an empty ID with a
	 * message, then looks the patient up on a worker thread, and the result handler routes on
	 * status.
	 */
	private void submitRegister() {
		String message = "";
		// check idNumber
		idNumber = idNumberInput.getText().toString().trim();
		birthdayText = birthdayButton.getText().toString().trim();
		if (idNumber.length() == 0) {
			message = getString(R.string.PleaseInputID);
		}
		if (!"".equals(message)) {
			messageDialog.showMessage(message);
			return;
		}

		progressDialog = ProgressDialog.show(M03_I16_Reg_Register.this, "",
				getString(R.string.loading), true);

		// Built on the UI thread inside the click handler, so its callback can update dialogs and
		// start activities.
		@SuppressLint("HandlerLeak") final Handler resultHandler = new Handler() {
			public void handleMessage(Message message) {// handle event
				progressDialog.dismiss();
				// For a known patient, non-blank name, secondary ID and patient-number values from
				// the lookup replace the current ones, and the birthday is taken from the lookup
				// unconditionally before the registration check runs.
				if (status == 1) {
					if (patientInfo.getUserName().trim()
							.equalsIgnoreCase("") == false)
						userName = patientInfo.getUserName().trim();
					if (patientInfo.getSecondaryId().trim()
							.equalsIgnoreCase("") == false)
						patientSecondaryId = patientInfo.getSecondaryId()
								.trim();
					if (patientInfo.getQPatNumber().trim()
							.equalsIgnoreCase("") == false)
						qPatNumber = patientInfo.getQPatNumber()
								.trim();
					birthdayText = patientInfo.getBirthday();
					// Quick and normal mode both continue to the same registration check.
					if ((quickFlag != null && quickFlag.equals("Y"))) {
						fetchRegInfo();
					} else {
						fetchRegInfo();
					}
				} else if (status == 0) {
					openFirstRegister();
				} else if (status == 98) {
					messageDialog.showMessage(AppUtils
							.getErrorMessage(getApplicationContext(),
									"ErrUser", webService.errorMessage));
				} else {
					messageDialog.showAlert(AppUtils
							.getErrorMessage(getApplicationContext(),
									"ErrUser", webService.errorMessage), null);
				}

			}
		};
		new Thread() {
			public void run() {
				String patNo = "";
				String idNo = idNumber.toUpperCase().trim();
				if (idType == 1) {
					patNo = idNumber.toUpperCase().trim();
					idNo = "";
				}
				// In quick mode the lookup uses the patient and ID numbers from the launching
				// extras, not the typed field, and passes both whatever the ID type.
				if (quickFlag != null && quickFlag.equals("Y")) {
					patientInfo = webService.queryPatient(hospitalId, patNumberArg,
							idNumberArg, String.valueOf(idType), context);
				} else {
					patientInfo = webService.queryPatient(hospitalId, patNo,
							idNo, String.valueOf(idType), context);

				}
				status = patientInfo.getStatus();
				// A status above 1 sets Err06 on the shared service object; the handler reads
				// status once the message arrives.
				if (status > 1) {
					webService.errorCode = "Err06";
				}

				resultHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Replaces messageDialog with a new one and shows the whole memo as a note.
	 */
	private void showMemo() {
		messageDialog = new MessageDialog(context);
		messageDialog.showNote(memo, null);
	}

	/**
	 * Lists the dates with the current index preselected. A choice copies the matching mySchedules
	 * entry into the selection fields, redraws the summary and closes the dialog. Only quick mode
	 * shows the button that opens it and loads dates and mySchedules.
	 */
	private void showDatePicker() {
		Context contextThemeWrapper = new ContextThemeWrapper(this,
				R.style.SelectRegDateTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				contextThemeWrapper);
		builder.setTitle("選擇日期").setSingleChoiceItems(dates,
				selectedDateIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedDateIndex = which;
						roomId = mySchedules[selectedDateIndex].roomId;
						opdDate = mySchedules[selectedDateIndex].opdDate.replace("/",
								"");
						timeId = mySchedules[selectedDateIndex].opdTimeId;
						roomName = mySchedules[selectedDateIndex].roomCName;
						subDoctorId = mySchedules[selectedDateIndex].subDoctorId;
						subDoctorName = mySchedules[selectedDateIndex].subDoctorName;
						roomLocation = mySchedules[selectedDateIndex].roomLocation;
						memo = mySchedules[selectedDateIndex].memo;
						scheduleLabel = mySchedules[selectedDateIndex].label;
						showDetails();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Shows the family dialog for this hospital with the current map and selection; familyList
	 * carries a pick back to onFamilySelected.
	 */
	private void openFamilyPicker() {
		AppUtils.showFamilyDialog(context, hospitalId,
				REQUEST_FAMILY, familyMap, familyIndex, familyList);
	}

	/**
	 * Fills the ID type, ID number and birthday from the chosen family member; a null member
	 * changes nothing. familyInfo.idType must be a decimal string, because Integer.valueOf throws
	 * otherwise, and the spinner moves to that type minus 1, so type 3 selects position 2.
	 */
	@Override
	public void onFamilySelected(CFamilyInfo familyInfo,
			int selectedIndex) {
		if (familyInfo != null) {
			familyIndex = selectedIndex;
			familyButton.setText(familyInfo.name);
			String idNumberMemo = familyInfo.idNumber;
			birthday = familyInfo.birthday;
			int memoIdType = Integer.valueOf(familyInfo.idType);

			idTypeSpinner.setSelection(memoIdType - 1);
			idNumberInput.setText(idNumberMemo);
			birthdayButton
					.setText(AppUtils
							.formatDateWeekday(getApplicationContext(),
									birthday, "yyyy/MM/dd", 99));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the family request is handled, and a null data intent leaves the map as it was;
		// with data, the map is reloaded with the true flag and a success message is shown.
		if (requestCode == REQUEST_FAMILY) {
			if (data != null) {
				familyMap = AppUtils.loadFamilyMap(context, true, familyList);
				messageDialog.showMessageResource(R.string.FamilyAddSuccess);
			}
		}
	}

	/**
	 * Dispatches by view ID; the memo row reaches here only while a memo exists, because otherwise
	 * its listener is cleared.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_m03i26_otherdate:
				showDatePicker();
				break;

			case R.id.btn_m03i16_Birthday:
				pickBirthday();
				break;

			case R.id.btn_m03i16_reg_family:
				openFamilyPicker();
				break;

			case R.id.ll_more:
				showMemo();
				break;

			case R.id.btn_m03i16_reg_ok:
				submitRegister();// existed patient

				break;
			case R.id.btn_m03i16_cancel:
				M03_I16_Reg_Register.this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the selection from the launching extras, which must be present; OPDDate must not be
	 * null, because its slashes are stripped at once. Quick mode and special-department mode then
	 * change what is editable before the spinner, dialog and family data are set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m03_i16_reg_registation);
		new TitleBar(this).init(R.string.register, null);

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		scheduleState = 0;
		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		idNumberArg = bundle.getString("IDNumber");
		patNumberArg = bundle.getString("patNumber");
		divId = bundle.getString("DivNo");
		divName = bundle.getString("divCName");
		doctorId = bundle.getString("doctorID");
		doctorName = bundle.getString("doctorCName");
		opdDate = bundle.getString("OPDDate").replace("/", "");
		timeId = bundle.getString("OPDTimeID");
		roomName = bundle.getString("roomCName");
		roomId = bundle.getString("roomID");
		birthdayArg = bundle.getString("BIRTHDAY");
		subDoctorId = bundle.getString("subDoctorID");
		subDoctorName = bundle.getString("subDoctorCName");
		memo = bundle.getString("memo");
		deptGroupId = bundle.getString("deptGroupID");
		roomLocation = bundle.getString("roomLocation");
		String type = bundle.getString("type");
		isSpecialDept = bundle.getBoolean("isSpecialDept");
		alertMessage = bundle.getString("alertMessage");

		showNameToggle = (ToggleButton) findViewById(R.id.btn_m03i16_reg_is_show_name);
		showNameToggle.setChecked(true);

		okButton = (Button) findViewById(R.id.btn_m03i16_reg_ok);
		okButton.setOnClickListener(this);

		familyButton = (Button) findViewById(R.id.btn_m03i16_reg_family);
		familyButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_m03i16_cancel);
		cancelButton.setOnClickListener(this);

		idTypeSpinner = (Spinner) findViewById(R.id.cmb_m03i16_idtype);

		consultDateView = (SingleLineTextView) findViewById(R.id.txt_m03i16_consult_date);
		consultNoonView = (TextView) findViewById(R.id.txt_m03i16_consult_noon);
		doctorView = (TextView) findViewById(R.id.txt_m03i16_doctor);
		consultDivView = (TextView) findViewById(R.id.txt_m03i16_consult_div);
		roomNameView = (TextView) findViewById(R.id.txt_m03i06_roomID);
		hiddenDateView = (TextView) findViewById(R.id.TextView05);

		idNumberInput = (EditText) findViewById(R.id.edt_m03i16_id_num);
		// The ID field accepts at most 10 characters and upper-cases input as it is typed.
		idNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) , new InputFilter.AllCaps()});
		// A special department fixes the ID type and number from the extras and locks both
		// controls.
		if (isSpecialDept) {
			idType = bundle.getInt("idType");
			idTypeSpinner.setEnabled(false);
			idNumberInput.setText(bundle.getString("IDNumber"));
			idNumberInput.setEnabled(false);
		}
		memoView = (TextView) findViewById(R.id.txt_m03i16_memo);
		roomLocationView = (TextView) findViewById(R.id.txt_m03i16_roomLocation);
		birthdayButton = (Button) findViewById(R.id.btn_m03i16_Birthday);
		birthdayButton.setOnClickListener(this);

		otherDateView = (SingleLineTextView) findViewById(R.id.btn_m03i26_otherdate);
		otherDateView.setOnClickListener(this);
		otherDateView.setVisibility(View.GONE);

		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		memoLayout = (LinearLayout) findViewById(R.id.layout_memo);

		moreButton = (Button) findViewById(R.id.btn_m03i16_more);

		// Unlike showDetails, an empty memo here hides the whole memo section.
		if (memo == null || memo.equals("")) {
			moreButton.setVisibility(View.GONE);
			moreLayout.setOnClickListener(null);
			memoLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setOnClickListener(this);
			moreButton.setVisibility(View.VISIBLE);
			memoView.setText(memo);
			memoLayout.setVisibility(View.VISIBLE);
		}

		quickFlag = bundle.getString("isQuick");

		// Quick mode takes the name, ID type and ID from the extras, hides the family button and
		// manual-entry layouts, and loads the schedules instead of drawing the extras' selection
		// directly.
		if (quickFlag != null && quickFlag.equals("Y")) {
			// quick registration mode
			new TitleBar(this).setTitle(R.string.ez_register);
			otherDateView.setVisibility(View.VISIBLE);
			userName = bundle.getString("UserName");
			idType = bundle.getInt("idType");
			// With ID type 1 the field shows the patient number, otherwise the ID number.
			idNumberInput.setText(idType == 1 ? patNumberArg : idNumberArg);

			getResources().getStringArray(R.array.Weeks);

			familyButton.setVisibility(View.GONE);
			keyinLayout = (LinearLayout) findViewById(R.id.ll_m03i16_reg_data_keyin);
			keyinLayout.setVisibility(View.GONE);
			hiddenDateView.setVisibility(View.GONE);
			LinearLayout backlayout = (LinearLayout) findViewById(R.id.ll_m03i16_reg_data_keyin_background);
			backlayout.setVisibility(View.GONE);
			// birthdayArg must not be null in quick mode; an empty value leaves the birthday
			// unset.
			if (!birthdayArg.equals("")) {
				birthday = AppUtils
						.formatDateWeekday(this, birthdayArg, "yyyy/MM/dd",
								99);
				birthdayButton.setText(birthdayArg);
			}
			resetSchedule(0);
			// The caller puts both schedule arrays as Serializable extras.
			dutySchedules = (COPDSchedule[]) intent.getSerializableExtra("DUmyODP");

			mySchedules = (COPDSchedule[]) intent.getSerializableExtra("myODP");

			dates = bundle.getStringArray("strDates");

			// Overwrites the room, date and time from the extras with dutySchedules[0] and draws
			// the details.
			applySchedule();

		} else {

			new TitleBar(this).setTitle(R.string.register);
			showDetails();

		}
		AppUtils.setupIdTypeSpinner(idTypeSpinner,
				M03_I16_Reg_Register.this);
		final String[][] idTypeIds = new String[1][1];
		// Maps a spinner position back to an ID type through the idTypes_id array, so position 1
		// yields whatever idTypes_id[1] holds; the one-element array lets the anonymous class
		// write to a final local.
		idTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Get the resource of string-array from the resource file
				idTypeIds[0] = getResources().getStringArray(R.array.idTypes_id);
				// use position as index to get the string value from array of
				// string. assign this value to idType property
				idType = Integer
						.valueOf(idTypeIds[0][idTypeSpinner.getSelectedItemPosition()]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Selecting position idType minus 1 keeps the spinner in step with idType; the default 2
		// selects position 1.
		idTypeSpinner.setSelection(idType - 1);

		// messageDialog is first created here, so code that uses it must run after onCreate
		// reaches this point.
		messageDialog = new MessageDialog(this.context);
		if (alertMessage != null && !alertMessage.equalsIgnoreCase("")) {
			messageDialog.showMessage(alertMessage);
		}
		// The family model sends selections back to this activity's onFamilySelected, and the
		// first map is loaded with the false flag.
		familyList = new FamilyDataModel();
		familyList.setFamilySelectListener(this);
		familyMap = AppUtils.loadFamilyMap(this.context, false,
				familyList);
	}
}
