/*
 * Collects a first-time patient's ID type, ID number, name, birthday, phone and mail, with the
 * hospital and some prefilled values taken from the launching intent's extras. The OK button runs
 * validateInput, which either shows one dialog of errors or passes the entered values to the
 * department list screen and closes this one. Choosing a family member fills the ID type, ID
 * number and birthday. The registration path runs a web-service call on a worker thread and posts
 * a message to handler, which dismisses the progress dialog on the UI thread and then shows the
 * service error, opens the confirm screen or opens the finished screen.
 */
package com.norsatro.LiSin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.FirstRegResult;
import com.norsatro.LiSin.dataclass.RegConfirmInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

/**
 * Listens for clicks on its own buttons and receives family-member choices from FamilyDataModel.
 */
public class M03_I22_Reg_First extends ActivityParent implements
		View.OnClickListener, FamilyDataModel.FamilySelectListener {

	/**
	 * Typed as TextView though bound to an EditText; only getText, setText and setFilters are used
	 * on it.
	 */
	private TextView idNumberEdit;
	private EditText addressEdit;
	private EditText mailEdit;
	private EditText phoneEdit;
	private EditText nameEdit;

	private Spinner idTypeSpinner;
	private Spinner genderSpinner;

	private Button okButton;
	private Button cancelButton;
	private Button birthdayButton;
	private Button familyButton;

	private ToggleButton showNameToggle;

	private String hospitalId;
	private String hospitalName;
	private String idNumberArg;
	private String qPatNumber;
	private String birthday;
	private String selectedDate;
	private String isQuick;

	/**
	 * Starts at 2 but is overwritten from the idType extra in onCreate, and again each time the
	 * ID-type spinner reports a selection.
	 */
	private int idType = 2;

	private RegConfirmInfo regConfirm;

	private CCallWebServices webService = new CCallWebServices();

	private ProgressDialog progressDialog;

	private MessageDialog messageDialog;

	private String patNumber;

	private String opdDate;
	private String opdTimeId;
	private String deptId;
	private String divName;
	private String roomId;
	private String roomName;
	private String deptGroupId;
	private String doctorId;
	private String doctorName;
	private String subDoctorId;
	private String subDoctorName;

	private FirstRegResult regResult;
	private String moreMenuTitle;

	/**
	 * Position of the last chosen family member; starts at 0 and is handed back to
	 * AppUtils.showFamilyDialog each time it opens.
	 */
	private int familyIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.m03_i22_reg_firsttime);
        new TitleBar(this).setTitleResource(R.string.FirstTimeReg);       
        Bundle bundle = this.getIntent().getExtras();
        this.messageDialog = new MessageDialog(this.activity);
        this.hospitalId = bundle.getString("hospitalID");
        this.hospitalName = bundle.getString("hospitalName");
        this.idNumberArg = bundle.getString("IDNumber");
        this.qPatNumber = bundle.getString("qPatNumber");
        this.birthday = "";
        this.idType = bundle.getInt("idType");
        this.isQuick = bundle.getString("isQuick");
        this.familyButton = (Button)this.findViewById(R.id.btn_m03i17_reg_family);
        this.familyButton.setOnClickListener(this);
        this.showNameToggle = (ToggleButton)this.findViewById(R.id.btn_m03i17_reg_is_show_name);
        // Any case of "Y" checks the toggle; every other value leaves it unchecked.
        if (bundle.getString("isShowName").equalsIgnoreCase("Y"))
        	this.showNameToggle.setChecked(true);
        else
        	this.showNameToggle.setChecked(false);
        this.idTypeSpinner = (Spinner) this.findViewById(R.id.cmb_m03i17_idtype);
        AppUtils.setupIdTypeSpinner(this.idTypeSpinner, this);
        // A one-element holder, because the anonymous listener below cannot assign to a captured
        // local, but it can replace this array's element.
        final String tid[][] = new String[1][1];
        this.idTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each selection reloads idTypes_id and parses the entry at the selected
						// position, so that array must list its values in the same order as the
						// spinner items.
						tid[0] = M03_I22_Reg_First.this.getResources().getStringArray(R.array.idTypes_id);
						M03_I22_Reg_First.this.idType = Integer
								.valueOf(tid[0][M03_I22_Reg_First.this.idTypeSpinner.getSelectedItemPosition()]);
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		
		// ID types are 1-based while spinner positions are 0-based, so idType 2 selects position
		// 1; the selection makes the listener above set idType from idTypes_id.
		this.idTypeSpinner.setSelection(this.idType - 1);

		this.phoneEdit = (EditText) this.findViewById(R.id.edt_m03i17_tel2);
		// Length caps are 10 characters for phone, 50 for address, 25 for name and 50 for mail.
		this.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		this.addressEdit = (EditText) this.findViewById(R.id.edt_m03i17_address);
		this.addressEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		this.nameEdit = (EditText) this.findViewById(R.id.edt_m03i17_name);
		this.nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				25) });

		this.mailEdit = (EditText) this.findViewById(R.id.edt_m03i17_mail);
		this.mailEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });

		this.idNumberEdit = (EditText) this.findViewById(R.id.edt_m03i17_id_num);
		// The ID number is capped at 10 characters and upper-cased as it is entered.
		this.idNumberEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),
						new InputFilter.AllCaps() });

		this.okButton = (Button) this.findViewById(R.id.btn_m03i17_reg_ok);
		this.okButton.setOnClickListener(this);

		this.cancelButton = (Button) this.findViewById(R.id.btn_m03i17_cancel);
		this.cancelButton.setOnClickListener(this);

		this.genderSpinner = (Spinner) this.findViewById(R.id.cmb_m03i17_gender);
		this.birthdayButton = (Button) this
				.findViewById(R.id.btn_m03i17_DateSelector);
		this.birthdayButton.setOnClickListener(this);

		// Runs after every view it touches has been found; birthday is still empty here, so the
		// birthday button starts blank.
		this.populateFields();
		// Shows the first_reg message in a new dialog every time this screen is created.
		this.showTitle();
		
		// The model and its listener are set before loadFamilyMap receives the model.
		this.familyModel = new FamilyDataModel();
		this.familyModel.setFamilySelectListener(this);
		this.familyMembers = AppUtils.loadFamilyMap(this.activity, false,
				this.familyModel);
	}

	// Listener is built but never attached to a view
	{
		new View.OnClickListener() {
			public void onClick(View v) {
				M03_I22_Reg_First.this.requestRegistration();
			}
		};
	}

	/**
	 * Built in a field initializer during construction, so the handler binds to the main looper
	 * and handleMessage runs on the UI thread, where dialogs and activity starts are allowed.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog shown by requestRegistration.
			M03_I22_Reg_First.this.progressDialog.dismiss();
			// An empty errorCode means the call succeeded; any other value skips the switch and
			// reaches the error dialog at the end.
			if (M03_I22_Reg_First.this.webService.errorCode.equals("")) {
				switch (msg.what) {
				// Message 0 opens the confirm screen when confirmation data is present; otherwise
				// it shows the service's error message.
				case 0:
					if (M03_I22_Reg_First.this.regConfirm != null)
						M03_I22_Reg_First.this.goToConfirm();
					else
						M03_I22_Reg_First.this.messageDialog
								.showMessageWithListener(AppUtils
										.getErrorMessage(
												M03_I22_Reg_First.this
														.getApplicationContext(),
												"ErrUser",
												M03_I22_Reg_First.this.webService.errorMessage),
										null);
					break;
				// Message 1 passes the appointment, the registration result and the entered
				// identity to the finished screen.
				case 1:
					Bundle b = new Bundle();
					b.putString("hospitalID",
							M03_I22_Reg_First.this.hospitalId);
					b.putString("hospitalName",
							M03_I22_Reg_First.this.hospitalName);
					b.putString("divID", M03_I22_Reg_First.this.deptId);
					b.putString("divCName", M03_I22_Reg_First.this.divName);
					b.putString("doctorCName",
							M03_I22_Reg_First.this.regConfirm.doctorName);
					b.putString("doctorID", M03_I22_Reg_First.this.doctorId);
					b.putString("OPDDate",
							M03_I22_Reg_First.this.opdDate.replace("/", ""));
					b.putString("OPDTimeID", M03_I22_Reg_First.this.opdTimeId);
					b.putString("roomCName", M03_I22_Reg_First.this.roomName);
					b.putString("roomID", M03_I22_Reg_First.this.roomId);
					// The six values are joined with no separators, and opdDate keeps its slashes
					// here; String.format writes a null value as the text "null".
					b.putString(
							"regCode",
							String.format("%s%s%s%s%s%s",
									M03_I22_Reg_First.this.hospitalId,
									M03_I22_Reg_First.this.deptId,
									M03_I22_Reg_First.this.roomId,
									M03_I22_Reg_First.this.opdDate,
									M03_I22_Reg_First.this.opdTimeId,
									M03_I22_Reg_First.this.regResult.regNumber));
					b.putString("regNumber",
							M03_I22_Reg_First.this.regResult.regNumber);
					b.putString("OPDROOMPLACE",
							M03_I22_Reg_First.this.regResult.roomPlace);
					b.putString("subDoctorID",
							M03_I22_Reg_First.this.subDoctorId);
					b.putString("subDoctorName",
							M03_I22_Reg_First.this.subDoctorName);
					b.putString(
							"IDNO",
							M03_I22_Reg_First.this.idNumberEdit.getText()
									.toString().toUpperCase().trim());
					b.putString("Birthday", M03_I22_Reg_First.this.birthday);
					b.putString("password", "");
					b.putString(
							"Name",
							M03_I22_Reg_First.this.nameEdit.getText()
									.toString().trim());
					b.putString("memo",
							M03_I22_Reg_First.this.regResult.memo);
					b.putString("notices",
							M03_I22_Reg_First.this.regResult.memo);
					b.putString("PatNumber",
							M03_I22_Reg_First.this.patNumber);
					b.putString("isFirst", "Y");
					b.putString("deptGroupID",
							M03_I22_Reg_First.this.deptGroupId);
					b.putString("estiTime",
							M03_I22_Reg_First.this.regResult.estimatedTime);
					b.putString("idType",
							String.valueOf(M03_I22_Reg_First.this.idType));
					b.putString(
							"showChangeViewFlag",
							M03_I22_Reg_First.this.regConfirm.showChangeViewFlag);
					b.putString(
							"specialDivCodeFlag",
							M03_I22_Reg_First.this.regConfirm.specialDivCodeFlag);
					Intent i = new Intent(M03_I22_Reg_First.this,
							M03_I18_Reg_Finished.class);
					i.putExtras(b);
					M03_I22_Reg_First.this.startActivity(i);
				}
				// Returning here keeps the error dialog below from showing after a successful
				// message.
				return;
			}
			M03_I22_Reg_First.this.messageDialog.showMessageWithListener(AppUtils.getErrorMessage(
					M03_I22_Reg_First.this.getApplicationContext(), "ErrUser",
					M03_I22_Reg_First.this.webService.errorMessage), null);
		}
	};

	/**
	 * Shows a non-cancellable progress dialog, then calls the web service off the UI thread,
	 * because a network call on the main thread would block the UI.
	 */
	private void requestRegistration() {
		this.progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		new Thread() {
			public void run() {
				// idType is set to 2 before the branch below, so the else branch runs: the ID
				// number is sent as pOid and idNumber is sent empty.
				M03_I22_Reg_First.this.idType = 2;
				String idNumber, pOid, passport;
				idNumber = M03_I22_Reg_First.this.idNumberEdit.getText()
						.toString().toUpperCase().trim();
				if (M03_I22_Reg_First.this.idType == 1) {
					pOid = "";
					passport = "";
				} else {
					pOid = idNumber;
					idNumber = "";
					passport = "";
				}
				// Slashes and dashes are stripped from the birthday button's text, so a date shown
				// as yyyy/MM/dd or yyyy-MM-dd is sent as yyyyMMdd.
				M03_I22_Reg_First.this.birthday = M03_I22_Reg_First.this.birthdayButton
						.getText().toString().trim().replace("/", "")
						.replace("-", "");
				M03_I22_Reg_First.this.regResult = M03_I22_Reg_First.this.webService
						.registerFirstVisit(
								M03_I22_Reg_First.this.hospitalId,
								idNumber,
								pOid,
								String.valueOf(M03_I22_Reg_First.this.idType),
								M03_I22_Reg_First.this.birthday,
								passport,
								M03_I22_Reg_First.this.opdDate.replace("/", ""),
								M03_I22_Reg_First.this.deptId,
								M03_I22_Reg_First.this.opdTimeId,
								M03_I22_Reg_First.this.doctorId,
								M03_I22_Reg_First.this.roomId,
								M03_I22_Reg_First.this.nameEdit.getText()
										.toString().trim(),
								M03_I22_Reg_First.this.phoneEdit.getText()
										.toString().trim(),
								M03_I22_Reg_First.this.mailEdit.getText()
										.toString().trim(),
								M03_I22_Reg_First.this.activity);
				// Message 1 is posted whatever the call returned; handleMessage checks
				// webService.errorCode to decide between the error dialog and the finished screen.
				M03_I22_Reg_First.this.handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void showDatePicker() {
		// selectedDate, null until a date is first picked, is passed to the picker as its starting
		// value.
		AppUtils.DatePickerHelper.showBirthdayPicker(this,selectedDate, new lib.datetime.picker.OnDateTimeSetListener() {
			
			@Override
			public void onDateSelected(int yearIndex, int monthOfYear, String dateDesc) 
			{			
				// An empty or null description leaves both the stored date and the button text
				// unchanged.
				if(dateDesc == null || dateDesc.equals(""))
					return;
				
				// selectedDate keeps the choice as yyyyMMdd, while the button shows the picker's
				// own description.
				selectedDate = AppUtils.formatDateWeekdayPattern(M03_I22_Reg_First.this, dateDesc, "yyyy/MM/dd", "yyyyMMdd", 99);			
				birthdayButton.setText(dateDesc);
			}
		});
	}

	/**
	 * Passes the entered first-visit values under First* keys, with blank values for the keys that
	 * carry a returning user's data.
	 */
	private void goToDeptList() {
		Bundle b = new Bundle();
		boolean isShowName = this.showNameToggle.isChecked();

		b.putString("hospitalID", this.hospitalId);
		b.putString("hospitalName", this.hospitalName);
		b.putString("qPatNumber", this.qPatNumber);
		b.putString("UserName", "");
		b.putString("IDNumber", "");
		b.putString("isShowName", "");
		b.putString("strBirthday", "");       

		b.putString("FirstIDNumber", this.idNumberEdit.getText().toString()
				.toUpperCase().trim());
		// The name is upper-cased here, unlike the name sent by the other paths.
		b.putString("FirstName", this.nameEdit.getText().toString()
				.toUpperCase().trim());
		b.putString("FirstSelectDate", this.birthdayButton.getText().toString()
				.trim().replace("/", "").replace("-", ""));
		b.putString("FirstCell", this.phoneEdit.getText().toString().trim());
		b.putString("FirstMail", this.mailEdit.getText().toString().trim());
		b.putString("isQuick", this.isQuick);
		b.putString("isFirst", "Y");
		b.putInt("idType", this.idType);

		Intent i = new Intent(getApplicationContext(),
				M03_I23_Reg_Dept_List.class);
		i.putExtras(b);
		startActivity(i);

		// Closing this screen after starting the list means Back from the list does not return to
		// this form.
		finish();
	}

	/**
	 * Both regConfirm and the appointment fields must be set first; the handler calls this only
	 * when regConfirm is not null.
	 */
	private void goToConfirm() {
		String idNumber, pOid;
		idNumber = this.idNumberEdit.getText().toString().toUpperCase().trim();
		// With ID type 1 the ID text travels as patNumber and idNumber is empty; any other type
		// sends it as idNumber with patNumber empty.
		if (this.idType == 1) {
			pOid = this.idNumberEdit.getText().toString().toUpperCase().trim();
			idNumber = "";
		} else {
			pOid = "";
		}
		this.birthday = this.birthdayButton.getText().toString().trim()
				.replace("/", "").replace("-", "");
		Bundle b = new Bundle();
		b.putString("hospitalID", this.hospitalId);
		b.putString("hospitalName", this.hospitalName);
		b.putString("patNumber", pOid);
		b.putString("idNumber", idNumber);
		b.putString("idType", String.valueOf(this.idType));
		b.putString("birthday", this.birthday);
		b.putString("opdDate", this.opdDate);
		b.putString("deptID", this.deptId);
		b.putString("OPDTimeID", this.opdTimeId);
		b.putString("roomID", this.roomId);
		b.putString("subDoctorID", this.subDoctorId);
		b.putString("subDoctorName", this.subDoctorName);
		b.putString("doctorID", this.doctorId);
		b.putString("doctorName", this.doctorName);
		b.putString("UserName", this.nameEdit.getText().toString().trim());
		b.putString("qPatNumber", this.qPatNumber);
		b.putString("deptGroupID", this.deptGroupId);
		b.putString("isQuick", this.isQuick);
		b.putString("isFirst", "Y");
		b.putString("email", this.mailEdit.getText().toString().trim());
		b.putString("phone", this.phoneEdit.getText().toString().trim());

		b.putString("confirm_name", this.nameEdit.getText().toString().trim());
		b.putString("confirm_date", this.regConfirm.opdDate);
		b.putString("confirm_dept", this.regConfirm.deptName);
		b.putString("confirm_room", this.regConfirm.roomName);
		b.putString("confirm_doctor", this.regConfirm.doctorName);
		b.putString("confirm_regNumber", this.regConfirm.regNumber);
		b.putString("confirm_opdTimeID", this.regConfirm.opdTimeId);
		b.putString("confirm_showChangeViewFlag", this.regConfirm.showChangeViewFlag);
		b.putString("confirm_specialDivCodeFlag", this.regConfirm.specialDivCodeFlag);

		Intent i = new Intent(this, M03_I25_Reg_Confirm.class);
		i.putExtras(b);
		startActivity(i);
	}

	private void populateFields()
	{
        // An empty or null birthday leaves the button blank; otherwise the date is formatted from
        // yyyy/MM/dd for display.
        this.birthdayButton.setText((this.birthday == null || this.birthday.equals("")) ? "" : AppUtils.formatDateWeekday(
        		this.getApplicationContext(), this.birthday, "yyyy/MM/dd", 99));
		// The gender choices come from the Genders array resource and use the spinner_style item
		// layout.
		String fatherList[] = getResources().getStringArray(R.array.Genders);
		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_style, fatherList);
		genderAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.genderSpinner.setPrompt(getString(R.string.Gender));
		this.genderSpinner.setAdapter(genderAdapter);
		// Prefills the ID number from the IDNumber extra; the length and caps filters set in
		// onCreate apply to this text.
		this.idNumberEdit.setText(this.idNumberArg);
	}

	private void showMoreMenu() {
		// Replaces the shared messageDialog, so later messages use this new instance.
		this.messageDialog = new MessageDialog(this.activity);
		this.messageDialog.showTitledDialog(this.moreMenuTitle, null);
	}

	private void openFamilyAdd() {
		// Request code 111 must match the check in onActivityResult, so that adding a family
		// member reloads the family list.
		AppUtils.showFamilyDialog(activity, this.hospitalId, 
				111, this.familyMembers, this.familyIndex, this.familyModel);
	}
	
	private void showTitle()
	{
		MessageDialog messageDialog2 = new MessageDialog(this.activity);
		messageDialog2.showMessageResource(R.string.first_reg);
	}
	
	private HashMap<String, String[]> familyMembers;
	FamilyDataModel familyModel;

	@Override
	public void onFamilySelected(CFamilyInfo info, int familyIndex) {
		// A null choice leaves the form untouched.
		if (info != null) 
		{
			this.familyIndex = familyIndex;
			this.familyButton.setText(info.name);
			final String strId = info.idNumber;
			this.birthday = info.birthday;
			int familyIdType = Integer.valueOf(info.idType);
			// Selecting position idType - 1 also fires the spinner listener, which sets
			// this.idType from idTypes_id.
			this.idTypeSpinner.setSelection(familyIdType - 1);
			this.idNumberEdit.setText(strId);
			this.birthdayButton.setText(AppUtils.formatDateWeekday(this.getApplicationContext(), 
					this.birthday, "yyyy/MM/dd", 99));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the family screen (code 111) that carries data reloads the map; other
		// results are ignored.
		if (requestCode == 111 && data != null)
		{
			this.familyMembers = AppUtils.loadFamilyMap(this.activity, true,
					this.familyModel);
			this.messageDialog.showMessageResource(R.string.FamilyAddSuccess);
		}
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_m03i17_reg_ok:
			this.validateInput();
			break;
		case R.id.btn_m03i17_cancel:
			this.finish();
			break;
		case R.id.ll_more:
			this.showMoreMenu();
			break;
		case R.id.btn_m03i17_DateSelector:
			this.showDatePicker();
			break;
		case R.id.btn_m03i17_reg_family:
			this.openFamilyAdd();
			break;
		}
	}

	/**
	 * Builds two newline-separated lists, missing required fields in rsn and format errors in
	 * etcInfo, and shows at most one dialog.
	 */
	private void validateInput() {
		String etcInfo = "";

		String address = this.addressEdit.getText().toString().trim();
		String rsn = "";

		// The length is taken after trimming, so spaces alone count as missing, as in the later
		// uses that trim them away.
		if (this.idNumberEdit.getText().toString().trim().length() == 0) {
			rsn = rsn + this.getResources().getString(R.string.id_number);
		}

		if (this.nameEdit.getText().toString().trim().length() == 0) {
			if (!rsn.equals("")) {
				rsn = rsn + "\n";
			}
			rsn = rsn + this.getResources().getString(R.string.Name);
		}
		// The birthday button's text is set only by the picker, a family choice or populateFields,
		// so an empty text means no birthday was chosen.
		if (this.birthdayButton.getText().length() == 0) {
			if (!rsn.equals("")) {
				rsn = rsn + "\n";
			}
			rsn = rsn + this.getResources().getString(R.string.birthday);
		}
		// Phone is required: empty text counts as missing, while text that fails Patterns.PHONE
		// adds a format error instead.
		if (this.phoneEdit.getText().length() > 0) {
			if (!Patterns.PHONE.matcher(this.phoneEdit.getText().toString())
					.matches()) {
				etcInfo = etcInfo
						+ this.getResources().getString(R.string.CellPhoneError);
			}
		} else {
			if (!rsn.equals("")) {
				rsn = rsn + "\n";
			}
			rsn = rsn + this.getResources().getString(R.string.phoneNumber);
		}
		// Mail is optional and is checked against Patterns.EMAIL_ADDRESS only when something was
		// entered.
		if (this.mailEdit.getText().length() > 0
				&& !Patterns.EMAIL_ADDRESS.matcher(
						this.mailEdit.getText().toString()).matches()) {
			if (!etcInfo.equals("")) {
				etcInfo = etcInfo + "\n";
			}
			etcInfo = etcInfo + this.getResources().getString(R.string.mailError);
		}
		// Format errors take priority: with an empty name and a bad mail address only the mail
		// error shows, and the missing name is reported on a later tap.
		if (!etcInfo.equals("")) {
			this.messageDialog.showMessage(etcInfo);
		} else if (!rsn.equals("")) {
			this.messageDialog.showMessage(this.getString(R.string.please_input_this)
					+ rsn);
		} else
			this.goToDeptList();
	}
}
