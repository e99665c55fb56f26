/*
 * Collects an ID number and birthday, or fills them from a saved family member, and opens
 * M03_I15_Reg_Confirm with the hospital ID, an empty patient number and the uppercased ID. One
 * FamilyDataModel is built in onCreate, registered with this activity as listener, and passed to
 * both AppUtils.loadFamilyMap and showFamilyDialog, so a choice in the family dialog returns
 * through onFamilySelected.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

public class M12_I00_Prescription_Regiter extends ActivityParent implements
View.OnClickListener, FamilyDataModel.FamilySelectListener {
	
	private Button okButton;
	private Spinner idTypeSpinner;
	private String idNumber;
	private String birthday;
	private EditText idNumberField;
	FamilyDataModel patientLookup;
	private Button birthdayButton;
	private Button familyButton;
	private MessageDialog alertHelper;
	private String hospitalId;
	private HashMap<String, String[]> idTypeOptions;
	/**
	 * Last chosen list position, passed back to showFamilyDialog as the initial selection. It
	 * starts at 0.
	 */
	private int selectedFamilyIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m12_i00_prescription_regiter);
		final TitleBar titleBar = new TitleBar(this);
		titleBar.showTitleRes(R.string.prescription,null);

		okButton = (Button) findViewById(R.id.btn_m03i16_reg_ok);
		okButton.setOnClickListener(this);	
		idNumberField = (EditText) findViewById(R.id.edt_m03i16_id_num);
		birthdayButton = (Button) findViewById(R.id.btn_m03i16_Birthday);

		alertHelper = new MessageDialog(context);

		patientLookup = new FamilyDataModel();
		patientLookup.setFamilySelectListener(this);

		// The same patientLookup is handed to the family dialog, so its selection reaches
		// onFamilySelected.
		idTypeOptions = AppUtils.loadFamilyMap(context, false, patientLookup);
				
	}
	
	@Override
	public void onClick(View v){ 
		
		switch(v.getId()){
		
		case R.id.btn_m03i16_reg_family:
			openFamilyPicker();
			break;
			
		case R.id.btn_m03i16_reg_ok:
			validateAndSubmit();
			break;
			
		case R.id.btn_m03i16_Birthday:

			
			pickBirthday();

			break;
		
		}
		
	}

	// Show birthday picker.
	private void pickBirthday() {
        // birthday is both the picker's preset and the store for the yyyyMMdd-reformatted
        // selection. A null or empty pick leaves it unchanged.
        AppUtils.DatePickerHelper.showBirthdayPicker(
                M12_I00_Prescription_Regiter.this, birthday,
                new lib.datetime.picker.OnDateTimeSetListener() {
                    @Override
                    public void onDateSelected(int year, int month,
                                          String selectedDate) {
                        if (selectedDate == null || selectedDate.equals("")) {
                            return;
                        }
                        birthday = AppUtils.formatDateWeekdayPattern(M12_I00_Prescription_Regiter.this,
                                selectedDate, "yyyy/MM/dd", "yyyyMMdd", 99);
                        birthdayButton.setText(selectedDate);
                    }
                });
	}

	private void startRegistration() {
		// Trimmed and uppercased before sending, e.g. " a123 " becomes "A123".
		String upperT = idNumber.toUpperCase().trim();
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("patNumber", "");
		bundle.putString("idNumber", upperT);
		
		Intent intent = new Intent(this, M03_I15_Reg_Confirm.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// Validate required fields before starting registration.
	private void validateAndSubmit() {
		String errorString = "";
		// Only the ID is required. An empty trimmed ID shows PleaseInputID and stops.
		idNumber = idNumberField.getText().toString().trim();
		birthdayButton.getText().toString().trim();

		if (idNumber.length() == 0) {
			errorString = getString(R.string.PleaseInputID);
		}

		if (!"".equals(errorString)) {
			alertHelper.showMessage(errorString);
		} else {
			startRegistration();
		}
	}


	private void openFamilyPicker() {
		// Passes the remembered position and patientLookup, whose listener is this activity.
		AppUtils.showFamilyDialog(context, hospitalId, 111, idTypeOptions, selectedFamilyIndex, patientLookup);
	}

	// Fill the form from the selected preset family record.
	@Override
	public void onFamilySelected(CFamilyInfo item, int position) {
		if (item != null) {
			// A null item is ignored. Otherwise the position is stored for the next dialog.
			selectedFamilyIndex = position;

			familyButton.setText(item.name);
			String inputid = item.idNumber;
			birthday = item.birthday;
			int idType = Integer.valueOf(item.idType);
			//設置ID種類以及ID值
			idTypeSpinner.setSelection(idType-1);
			idNumberField.setText(inputid);
			// The stored birthday is shown through AppUtils with the yyyy/MM/dd pattern.
			birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(), birthday,
					"yyyy/MM/dd", 99));
		}
	}
}
