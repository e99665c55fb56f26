/*
 * Lets a patient enter an ID number, an ID type and a birthday, then opens M04_i24_Reg_Query_List
 * to look up registrations for the hospital named in the launching intent. The values can be
 * typed, restored from encrypted preferences, or copied from a family member picked in a dialog.
 * onCreate wires the views and restores saved values; onClick sends taps to the birthday picker,
 * the query or the family dialog. onActivityResult turns the list screen's result (request 99)
 * into a message and reloads family data after the dialog returns (request 111).
 */
package com.norsatro.LiSin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import lib.datetime.picker.OnDateTimeSetListener;

import java.util.HashMap;

public class M04_i07_Reg_Query extends ActivityParent
		implements View.OnClickListener, FamilyDataModel.FamilySelectListener {

	private SingleLineTextView m_FamilyName;	
	
	/**
	 * Read from the extra "hospital" but forwarded to the list screen as "hospitalID".
	 */
	private String  strHosp_id;
	private String  strHosp_name;
	private Button m_btnBirth;
	/**
	 * Birthday in the converted form that is saved and forwarded, while m_btnBirth shows a
	 * separate display form.
	 */
	private String m_strBirth;	
	/**
	 * Starts as "N" in onCreate and is replaced only by the web-call handler.
	 */
	private String m_strisFirst;
	private CheckBox save;
	private PrefsStore prefs;
	private EncryptedPrefs encryptedPrefs;
	private ProgressDialog progressDialog;
	private PatientInfo pat_info;
	private MessageDialog m_msgdlg;
	private RelativeLayout layoutPasswrod;
	private Spinner cmbIdType;
	private RelativeLayout l_family;
	private HashMap<String,String[]> family = null;
	/**
	 * Row of the last chosen family member, passed back to the family dialog as its preselection.
	 */
	private int nfamilyDefIndex = 0;
	
	FamilyDataModel mFamily;
	
	private String AccountForPrefs=null;
	private Button m_btnQuery;	
	private EditText edtIDNumber;
	private CCallWebServices webCall = new CCallWebServices();
	private String m_strUserName = "";
	/**
	 * Stays 2 until the spinner reports a selection.
	 */
	private int m_nidType = 2;

	// Handles the result of the patient lookup web call.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Success needs both an empty errorCode and a non-null pat_info. An "isPassword" of Y (any
		// case) only reveals the password row and waits for the user. Any other value opens the
		// list at once with an empty password. On failure the error dialog's click listener does
		// nothing, so the user stays on this screen.
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (webCall.errorCode.equals("") && pat_info != null) {
				m_strisFirst = pat_info.getIsFirst();
				m_strUserName = pat_info.getUserName();
				if(pat_info.getIsPassword().equalsIgnoreCase("Y")) {
					
							layoutPasswrod.setVisibility(View.VISIBLE);
							
					
				} else {
					
					openRecordList(pat_info.getIsPassword(), "");
				}
			} else {
				m_msgdlg.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webCall.errorMessage),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
			}
		}
	};

	/**
	 * Restores only when both saved values are non-empty, so a lone account or a lone birthday is
	 * ignored.
	 */
	private void loadSavedAccount() {
		if (!"".equals(encryptedPrefs.getDecrypted("RegQueryAccount"))
				&& !"".equals(encryptedPrefs.getDecrypted("RegQueryBirthday"))) {

			edtIDNumber.setText( encryptedPrefs.getDecrypted("RegQueryAccount"));

			m_strBirth = encryptedPrefs.getDecrypted("RegQueryBirthday");
			m_btnBirth.setText(
					AppUtils.formatDateWeekday(getApplicationContext(), m_strBirth, "yyyy/MM/dd", 99));
			save.setChecked(true);
		}

	}

	private String getBirthday() {
		return m_strBirth;
	}

	private void showBirthdayPicker() {
		AppUtils.DatePickerHelper.showBirthdayPicker(this, m_strBirth, new OnDateTimeSetListener() {
			@Override
			public void onDateSelected(int year, int monthOfYear, String formattedDate) {
				// A null or empty pick leaves the earlier birthday untouched.
				if (formattedDate != null && !formattedDate.equals("")) {
					// m_strBirth takes the converted value, while the button keeps the picker's
					// own text.
					m_strBirth = AppUtils.formatDateWeekdayPattern(M04_i07_Reg_Query.this, formattedDate, "yyyy/MM/dd", "yyyyMMdd", 99);
					m_btnBirth.setText(formattedDate);
				}
			}
		});
	}

	private String getAccount() {
		// Falls back to the typed ID whenever AccountForPrefs is null.
		return (AccountForPrefs == null) ? edtIDNumber.getText().toString() : AccountForPrefs;
	}

	private void submitQuery() {
		// The check reads the button text, not m_strBirth, so any text on the button passes.
		if (m_btnBirth.getText().toString().trim().length() == 0) {
			new MessageDialog(b).show(R.string.PleaseInputBirthday);
			return;
		}

		edtIDNumber.getText().toString().toUpperCase();
		if (save.isChecked())
			saveCredentials();
		// A direct query passes empty isPassword and password values, unlike the handler path.
		openRecordList("","");
	}

	private void saveCredentials() {
		// Unticking writes empty values, which makes loadSavedAccount skip restoring on the next
		// launch.
		if (save.isChecked()) {
			 encryptedPrefs.putEncrypted("RegQueryAccount", getAccount());
			encryptedPrefs.putEncrypted("RegQueryBirthday", getBirthday());
		} else {
			 encryptedPrefs.putEncrypted("RegQueryAccount", "");
			 encryptedPrefs.putEncrypted("RegQueryBirthday", "");
		}
	}
	
	private void openFamilyDialog() {
		// Request code 111 must match the case in onActivityResult that reloads the family map.
		AppUtils.showFamilyDialog(b, strHosp_id, 111, family, nfamilyDefIndex, mFamily);

	}

	@Override
	public void onFamilySelected(CFamilyInfo family, int index) {
		if (family != null) {
			nfamilyDefIndex = index;

			m_FamilyName.setText(family.name);
			String strID = family.idNumber;
			m_strBirth = family.birthday;
			// idType must be a one-based numeric string: "3" selects spinner row 2, and that
			// selection then sets m_nidType through the spinner listener.
			int idType = Integer.valueOf(family.idType);
			cmbIdType.setSelection(idType - 1);
			edtIDNumber.setText(strID);
			m_btnBirth.setText(AppUtils.formatDateWeekday(getApplicationContext(), m_strBirth,
							"yyyy/MM/dd", 99));
		}
	}
	
	public void openRecordList(String isPassword,String password) {
		// Written under the keys "IDNumber" and "Birthday" on every query, whether or not the save
		// box is ticked, separately from the RegQuery keys.
		EncryptedPrefs.getInstance(b).putEncrypted("IDNumber", edtIDNumber.getText().toString());
		EncryptedPrefs.getInstance(b).putEncrypted("Birthday", m_strBirth);
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", strHosp_id);
		bundle.putString("hospitalName", strHosp_name);
		bundle.putString("IDNumber", edtIDNumber.getText().toString());
		bundle.putString("Birthday",m_strBirth);
		bundle.putString("strisFirst", m_strisFirst);
		bundle.putString("reload", "N");
		bundle.putString("isPassword", isPassword);
		bundle.putString("password",password);
		bundle.putString("UserName",m_strUserName);
		bundle.putInt  ("idType", m_nidType);
		
		Intent openRegisterListActivity = new Intent(this, M04_i24_Reg_Query_List.class);
		openRegisterListActivity.putExtras(bundle);
		// Request code 99 routes the list screen's result to the first case in onActivityResult.
		startActivityForResult(openRegisterListActivity, 99);
	}	
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are dropped without showing any message.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 99:
			Bundle bundle = data.getExtras();
			String strErr = bundle.getString("errMsg");
			// A non-empty errMsg containing "System Error" is replaced by the Err08 text, other
			// non-empty text is shown as-is, and an empty errMsg shows Err07.
			if (!"".equals(strErr)) {
				if (strErr.indexOf("System Error") != -1)
					strErr = AppUtils.getErrorMessage(b,"Err08","");

				new MessageDialog(this).show(strErr);
			} else {
				new MessageDialog(this).show(AppUtils.resolveErrorMessage(this, "Err07",""));
			}
			break;
		case 111:
			if (data != null) {
				// The family map is rebuilt so that the next dialog shows the newly added member.
				family = AppUtils.loadFamilyMap(b, true, mFamily);
				
				m_msgdlg.show(R.string.FamilyAddSuccess);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_m04i07_Birthday:
			showBirthdayPicker();
			break;
		case R.id.btn_m04i07_query:
			submitQuery();
			break;
		case R.id.l_m04i17_family:
			openFamilyDialog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m04_i07_qry_regiter);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.qry_register_cancel);

		Bundle bundle = getIntent().getExtras();
		prefs = PrefsStore.getInstance(this.b);
		encryptedPrefs = EncryptedPrefs.getInstance(this.b);
		m_strBirth ="";
		m_msgdlg = new MessageDialog(this.b);
		strHosp_id 		= bundle.getString("hospital");
		strHosp_name 	= bundle.getString("hospitalName");
		m_btnBirth      = (Button) findViewById(R.id.btn_m04i07_Birthday);		
		m_btnQuery      = (Button) findViewById(R.id.btn_m04i07_query);	
		m_btnBirth.setOnClickListener(this);
		m_btnQuery.setOnClickListener(this);
		l_family = (RelativeLayout)findViewById(R.id.l_m04i17_family);
		l_family.setOnClickListener(this);
		m_FamilyName    = (SingleLineTextView) findViewById(R.id.btn_m04i17_family);
		cmbIdType		= (Spinner) 	findViewById(R.id.cmb_m04i07_idtype);
		edtIDNumber 	= (EditText)	findViewById(R.id.edt_m04i07_id_num);
		// Caps the ID at 10 characters and forces capitals as the user types.
		InputFilter[] FilterArray1 = new InputFilter[2];
		FilterArray1[0] = new InputFilter.LengthFilter(10);
		FilterArray1[1] = new InputFilter.AllCaps();
		edtIDNumber.setFilters(FilterArray1);
		layoutPasswrod	= (RelativeLayout) findViewById(R.id.passwordRow);
		m_strisFirst 	= "N";
		save = (CheckBox) findViewById(R.id.save);
		// If the box changes state, saveCredentials runs at once, so ticking saves and unticking
		// clears the stored pair.
		save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				save.setChecked(isChecked);
				saveCredentials();
			}
		});
		AppUtils.setupIdTypeSpinner(cmbIdType, this);
		// A one-element holder lets the anonymous listener store the looked-up array in a captured
		// local.
		final String[][] idTypes = new String[1][1];
		cmbIdType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				idTypes[0] = getResources().getStringArray(R.array.idTypes_id);
				// Maps the spinner position to the numeric code at the same index of idTypes_id.
				m_nidType  = Integer.valueOf(idTypes[0][cmbIdType.getSelectedItemPosition()]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Must run after encryptedPrefs, the views and the save listener are set. When
		// setChecked(true) changes the box's state, the listener fires and saves the restored
		// values again.
		loadSavedAccount();
		mFamily = new FamilyDataModel();
		mFamily.setFamilySelectListener(this);

		// mFamily must exist before this call because the same instance is later handed to the
		// family dialog.
		family = AppUtils.loadFamilyMap(this.b, false, mFamily);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the user name each time the screen returns, so a later direct query forwards an
		// empty UserName.
		m_strUserName = "";
	}

}
