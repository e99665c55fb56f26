/*
 * Lets the user enter an ID number and birthday, or fill them in from a saved family member, then
 * looks up the patient on a worker thread. When a record comes back, it opens M13_I02_Referral_Inf
 * with the identity details. While the save box is ticked, the ID and birthday are kept in
 * encrypted preferences and restored on the next visit. Lookup results come back through
 * resultHandler on the main thread; the referral screen's outcome returns under request code 99
 * and the family dialog's under 111.
 */
package com.norsatro.LiSin;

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
import com.norsatro.LiSin.util.model.FamilyDataModel.FamilySelectListener;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import lib.datetime.picker.OnDateTimeSetListener;

import java.util.HashMap;

public class M13_I01_Referral_Query extends ActivityParent implements View.OnClickListener, FamilySelectListener
{
    private Button birthdayButton;
    private Button queryButton;
    private String hospitalId;
    private String hospitalName;
    private String birthday;
    private EditText idNumberInput;
    private PrefsStore accountStore;
    private EncryptedPrefs birthdayStore;
    private CheckBox saveCheckBox;
    private ProgressDialog progressDialog;
    private PatientInfo queryResult;
    /**
     * Set to "N" in onCreate and forwarded as strisFirst.
     */
    private String firstLoadFlag;
    private Spinner idTypeSpinner;
    private MessageDialog dialogHelper;
    private RelativeLayout familyLayout;
    private SingleLineTextView familyNameView;
    /**
     * Family entries, loaded in onCreate and reloaded after a request 111 result.
     */
    private HashMap<String, String[]> familyMap;
    FamilyDataModel familyManager;
    /**
     * getIdNumber uses this instead of the input field whenever it is non-null.
     */
    private String idNumberOverride = null;
    private CCallWebServices webService = new CCallWebServices();
    private String queryId = "";
    private String userName = "";
    /**
     * Updated from the spinner and forwarded to the referral screen; it starts at 2 before any
     * selection event.
     */
    private int idType = 2;
    private int familyIndex = 0;
    /**
     * Starts at 2 and is not reassigned here, so queryRecords sends its value as the ID number and
     * leaves the account ID empty.
     */
    private int queryType = 2;

    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();

            // The web call's error state is checked first. msg.what is always 0 from queryRecords,
            // and a null result with no error shows Err08.
            if (webService.errorCode.equals("")) {
                if (msg.what != 0) return;
                if (queryResult != null) {
                    openReferralInfo("", "");
                } else {
                    dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""), null);
                }
            } else {
                // The empty listener lets the dialog close without leaving the screen.
                dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage),
                        new View.OnClickListener() {
                            public void onClick(View v) {}
                        });
            }
        }
    };

    private void loadSavedAccount() {
        // Restores only when both the saved ID and the saved birthday are non-empty, so clearing
        // them in saveSettings turns restore off. Ticking the box here fires its listener, which
        // saves the values just loaded again.
        if (!"".equals(birthdayStore.getDecrypted("RegQueryAccount"))
                && !"".equals(birthdayStore.getDecrypted("RegQueryBirthday"))) {
            idNumberInput.setText(birthdayStore.getDecrypted("RegQueryAccount"));
            birthday = birthdayStore.getDecrypted("RegQueryBirthday");
            birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(), birthday, "yyyy/MM/dd", 99));
            saveCheckBox.setChecked(true);
        }
    }

    private void queryRecords(String value) {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        Thread worker = new Thread() {
            public void run() {
                String idNumber = "", accountId = "";
                // queryType 1 sends the value as an account ID; any other type sends it as the ID
                // number.
                if (queryType != 1) idNumber = value;
                else accountId = value;
                queryResult = webService.queryPatient(hospitalId, accountId, idNumber,
                        String.valueOf(queryType), context);
                resultHandler.sendEmptyMessage(0);
            }
        };
        worker.start();
    }

    private String getBirthday() {
        return birthday;
    }

    private void pickBirthday() {
        // birthday keeps the value converted for the "yyyyMMdd" pattern, while the button shows
        // the picker's text; an empty selection changes neither.
        AppUtils.DatePickerHelper.showBirthdayPicker(this, birthday, new OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int year, int month, String formatted) {
                if (formatted != null && !formatted.equals("")) {
                    birthday = AppUtils.formatDateWeekdayPattern(M13_I01_Referral_Query.this, formatted, "yyyy/MM/dd", "yyyyMMdd", 99);
                    birthdayButton.setText(formatted);
                }
            }
        });
    }

    private String getIdNumber() {
        return idNumberOverride == null ? idNumberInput.getText().toString() : idNumberOverride;
    }

    private void submitQuery() {
        // Only the birthday button's text is checked. The ID is upper-cased before it is saved and
        // queried.
        if (birthdayButton.getText().toString().trim().length() == 0) {
            new MessageDialog(context).show(R.string.PleaseInputBirthday);
            return;
        }
        queryId = idNumberInput.getText().toString().toUpperCase();
        if (saveCheckBox.isChecked()) {
            saveSettings();
        }
        queryRecords(queryId);
    }

    private void saveSettings() {
        // A ticked box stores the current ID and birthday encrypted; an unticked one overwrites
        // both with empty strings.
        if (saveCheckBox.isChecked()) {
            birthdayStore.putEncrypted("RegQueryAccount", getIdNumber());
            birthdayStore.putEncrypted("RegQueryBirthday", getBirthday());
        } else {
            birthdayStore.putEncrypted("RegQueryAccount", "");
            birthdayStore.putEncrypted("RegQueryBirthday", "");
        }
    }

    private void openFamilyPicker() {
        AppUtils.showFamilyDialog(context, hospitalId, 111, familyMap, familyIndex, familyManager);
    }

    @Override
    public void onFamilySelected(CFamilyInfo info, int index) {
        if (info != null) {
            familyIndex = index;
            familyNameView.setText(info.name);
            String idNum = info.idNumber;
            birthday = info.birthday;
            // The idType string is parsed as an integer and mapped to spinner position idType - 1,
            // so type "2" selects the second entry. A non-numeric value throws
            // NumberFormatException.
            int selectedType = Integer.valueOf(info.idType).intValue();
            idTypeSpinner.setSelection(selectedType - 1);
            idNumberInput.setText(idNum);
            birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(), birthday, "yyyy/MM/dd", 99));
        }
    }

    /**
     * Stores the ID and birthday under "IDNumber" and "Birthday" in encrypted preferences, then
     * passes them with the hospital and flags to M13_I02_Referral_Inf under request 99. reload is
     * always "N".
     */
    public void openReferralInfo(String isPassword, String password) {
        EncryptedPrefs.getInstance(context).putEncrypted("IDNumber", idNumberInput.getText().toString());
        EncryptedPrefs.getInstance(context).putEncrypted("Birthday", birthday);

        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        bundle.putString("IDNumber", idNumberInput.getText().toString());
        bundle.putString("Birthday", birthday);
        bundle.putString("strisFirst", firstLoadFlag);
        bundle.putString("reload", "N");
        bundle.putString("isPassword", isPassword);
        bundle.putString("password", password);
        bundle.putString("UserName", userName);
        bundle.putInt("idType", idType);

        Intent intent = new Intent(M13_I01_Referral_Query.this, M13_I02_Referral_Inf.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 99);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    Bundle extras = data.getExtras();
                    String errMsg = extras.getString("errMsg");
                    // Any non-empty errMsg is shown, except that a message containing "System
                    // Error" is replaced by the Err08 text; an empty errMsg shows Err07.
                    if (!"".equals(errMsg)) {
                        if (errMsg.indexOf("System Error") != -1) {
                            errMsg = AppUtils.getErrorMessage(context, "Err08", "");
                        }
                        new MessageDialog(this).show(errMsg);
                    } else {
                        new MessageDialog(this).show(AppUtils.resolveErrorMessage(this, "Err07", ""));
                    }
                    break;
                case 111:
                    // Whenever this result carries data, the family map is reloaded and
                    // FamilyAddSuccess is shown.
                    if (data != null) {
                        familyMap = AppUtils.loadFamilyMap(context, true, familyManager);
                        dialogHelper.show(R.string.FamilyAddSuccess);
                    }
                    break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m13i01_Birthday:
                pickBirthday();
                break;
            case R.id.btn_m13i01_query:
                submitQuery();
                break;
            case R.id.l_m13i01_family:
                openFamilyPicker();
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.m13_i01_referral_query);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.referral_query);

        Bundle extras = getIntent().getExtras();
        accountStore = PrefsStore.getInstance(context);
        birthdayStore = EncryptedPrefs.getInstance(context);
        birthday = "";
        dialogHelper = new MessageDialog(context);

        hospitalId = extras.getString("hospital");
        hospitalName = extras.getString("hospitalName");

        birthdayButton = (Button) findViewById(R.id.btn_m13i01_Birthday);
        queryButton = (Button) findViewById(R.id.btn_m13i01_query);
        birthdayButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        familyLayout = (RelativeLayout) findViewById(R.id.l_m13i01_family);
        familyLayout.setOnClickListener(this);
        familyNameView = (SingleLineTextView) findViewById(R.id.btn_m13i01_family);

        idTypeSpinner = (Spinner) findViewById(R.id.cmb_m13i01_idtype);
        idNumberInput = (EditText) findViewById(R.id.edt_m13i01_id_num);

        InputFilter[] idFilters = new InputFilter[]{
            new InputFilter.LengthFilter(10),
            new InputFilter.AllCaps()
        };
        idNumberInput.setFilters(idFilters);

        RelativeLayout passwordRow = (RelativeLayout) findViewById(R.id.passwordRow);
        firstLoadFlag = "N";

        saveCheckBox = (CheckBox) findViewById(R.id.save);
        // CompoundButton.setChecked with the current state does not fire this listener again, so
        // the call only repeats the state. Each toggle then saves or clears the stored ID and
        // birthday.
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveCheckBox.setChecked(isChecked);
                saveSettings();
            }
        });

        AppUtils.setupIdTypeSpinner(idTypeSpinner, this);
        // A one-element array lets the anonymous listener store the loaded id array through a
        // final local.
        final String[][] idTypeValues = new String[1][1];
        idTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected position indexes R.array.idTypes_id, and that entry is parsed as
                // the numeric idType; if position 1 holds "2", idType becomes 2.
                idTypeValues[0] = getResources().getStringArray(R.array.idTypes_id);
                int selectedIndex = idTypeSpinner.getSelectedItemPosition();
                idType = Integer.valueOf(idTypeValues[0][selectedIndex]);
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs after the checkbox listener is set, so restoring a saved ID also saves it again
        // through that listener.
        loadSavedAccount();

        familyManager = new FamilyDataModel();
        familyManager.setFamilySelectListener(this);
        // familyManager must exist before the family map loads and before the picker is opened
        // with it.
        familyMap = AppUtils.loadFamilyMap(context, false, familyManager);
    }

    public void onResume() {
        super.onResume();
        // userName is reset every time the screen resumes, so the referral screen receives an
        // empty UserName.
        userName = "";
    }
}
