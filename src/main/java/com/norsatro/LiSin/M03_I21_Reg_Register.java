/*
 * Registration screen where the user enters an ID number or a chart number, looks up the patient
 * through CCallWebServices on a background thread, and then goes on to the department list or to
 * first-visit registration. The worker thread stores the lookup in the patientInfo and resultCode
 * fields and then posts a message. The Handler reads those fields only after that message arrives,
 * so it always sees the stored values. The chosen screen receives the hospital, patient and
 * department values as extras, and this screen finishes. A family picker can fill the input from a
 * saved family member, and a return with request code 111 reloads the family list.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.FirstRegResult;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

/**
 * Receives its own button clicks and the family picker's selection callback.
 */
public class M03_I21_Reg_Register extends ActivityParent implements View.OnClickListener, FamilyDataModel.FamilySelectListener {

    /**
     * Most of these strings are filled from intent extras or from the lookup, and are then passed
     * on as extras to the next screen.
     */
    private String
        hospitalId,                            // 院所代碼
        hospitalName,                          // 院所名稱
        userName = "",                         // 病患姓名
        patientNo,                             // 病患病歷號碼
        qPatNumber = "",                       // 取號碼
        patientNumber,
        idNumber,                              // 身分證號碼
        inputIdNumber,                         // 輸入的身分證號碼
        birthday,                              // 出生年月日
        birthdayText,
        isQuick,                               // 是否由快速取號進入掛號流程
        isFirst = "N",                         // 是否為初診
        deviceId,
        serviceType,
        channelCode,
        clientVersion,
        locale;

    /**
     * Read from the extras in onCreate, so it can become null if the caller did not supply
     * "pastDept".
     */
    private String pastDept = "N";             // 是否為曾掛號科別之判斷("N","Y")
    private String deptId = "";                // 所掛號的科別代號
    private String deptName = "";              // 所掛號的科別名稱

    private ProgressDialog progressDialog;

    private boolean
        hasPreset = false;  // 是否沿用傳入的識別方式與證號

    /**
     * An idType of 1 sends the input as a chart number; any other value sends it as an ID number,
     * and the default of 2 selects ID-number mode. resultCode holds the lookup status that the
     * Handler branches on.
     */
    private int
        idType = 2,         // 識別方式
        resultCode,         // 查詢後的傳回碼
        selectedFamilyIndex = 0;

    private ToggleButton showNameToggle;

    /**
     * Loaded through AppUtils and handed to the family dialog; it is reloaded after a member is
     * added.
     */
    private HashMap<String, String[]> familyMap;

    FamilyDataModel familyManager;

    private CCallWebServices webServices = new CCallWebServices();

    private FirstRegResult[] queryResults;

    private PatientInfo patientInfo;

    private Button okButton, cancelButton, recordButton, familyButton;

    private EditText idNumberField;

    private MessageDialog messageBox;

    public M03_I21_Reg_Register() {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryPatient(); // 查詢病患資料
            }
        };
    }

    private void openLocalRecord() {
        Bundle args = new Bundle();
        args.putString("hospital", hospitalId);
        args.putString("hospitalName", hospitalName);
        Intent i = new Intent(this, ActivityLocalRecord.class);
        i.putExtras(args);
        startActivity(i);
    }

    /**
     * Checks that the input is not blank and then calls registerVisit on a worker thread, storing
     * the returned array in queryResults.
     */
    private void queryPatient() {
        String message = ""; // 要顯示的錯誤訊息
        inputIdNumber = idNumberField.getText().toString().trim();

        // The input is trimmed first, so input made only of spaces also triggers PleaseInputID.
        if (inputIdNumber.length() == 0) {
            message = getString(R.string.PleaseInputID);
        }

        if (!"".equals(message)) {
            messageBox.showMessage(message);
        } else {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
            new Thread() {
                public void run() {
                    String strIDNo = "";
                    String strPatientNo = "";

                    // Only one of the two numbers is sent, and the other stays empty, so the
                    // service can tell which kind of number it received.
                    if (idType == 1) {
                        strPatientNo = inputIdNumber.toUpperCase().trim();
                    } else {
                        strIDNo = inputIdNumber.toUpperCase().trim();
                    }

                    // Slashes are removed from the birthday, for example "1990/01/02" is sent as
                    // "19900102", so birthday must be non-null before this call.
                    queryResults =
                        webServices.registerVisit (
                            hospitalId,
                            strPatientNo,
                            strIDNo,
                            String.valueOf(idType),
                            birthday.replace("/",""),
                            "",
                            deviceId,
                            serviceType,
                            channelCode,
                            clientVersion,
                            locale,
                            context
                        );
                }
            }.start();
        }
    }

    /**
     * Sends the same extras as goToFirstRegister. finish() removes this screen from the back
     * stack, so pressing back skips it.
     */
    private void goToDeptList() {
        Bundle b = new Bundle();
        Intent intent = new Intent(getApplicationContext(), M03_I23_Reg_Dept_List.class);
        // The toggle is checked in onCreate, so "Y" is sent unless the user turns it off.
        String isShowName = showNameToggle.isChecked() ? "Y" : "N";  // 是否顯示姓名

        b.putString("hospitalID", hospitalId);
        b.putString("hospitalName", hospitalName);
        b.putString("qPatNumber", qPatNumber);
        b.putString("UserName", userName);
        b.putString("IDNumber", inputIdNumber.toUpperCase());
        b.putString("isShowName", isShowName);
        b.putString("strBirthday",birthdayText);
        b.putString("Birthday", birthday);
        b.putString("isQuick", isQuick);  // 是否由快速取好進入掛號流程
        b.putString("isFirst", isFirst);  // 是否為初診
        b.putInt("idType", idType);
        b.putString("pastDept", pastDept);
        b.putString("deptID", deptId);
        b.putString("deptName", deptName);
        intent.putExtras(b);
        startActivity(intent);
        finish();

    }

    private void goToFirstRegister() {
        Bundle b = new Bundle();
        Intent intent = new Intent(getApplicationContext(), M03_I22_Reg_First.class);
        String isShowName = showNameToggle.isChecked() ? "Y" : "N";  // 是否顯示姓名

        b.putString("hospitalID", hospitalId);
        b.putString("hospitalName", hospitalName);
        b.putString("qPatNumber", qPatNumber);
        b.putString("UserName", userName);
        b.putString("IDNumber",inputIdNumber.toUpperCase());
        b.putString("isShowName", isShowName);
        b.putString("strBirthday",birthdayText);
        b.putString("Birthday", birthday);
        b.putString("isQuick", isQuick);  // 是否由快速取好進入掛號流程
        b.putString("isFirst", isFirst);  // 是否為初診
        b.putInt("idType", idType);
        b.putString("pastDept", pastDept);
        b.putString("deptID", deptId);
        b.putString("deptName", deptName);
        intent.putExtras(b);
        startActivity(intent);
        finish();

    }

    /**
     * This is the OK-button flow. It validates the input, shows a modal progress dialog, looks the
     * patient up off the UI thread, and then branches on the returned status back on the UI
     * thread.
     */
    private void registerPatient() {
        String message = ""; // 要顯示的錯誤訊息
        inputIdNumber = idNumberField.getText().toString().trim();

        if(inputIdNumber.length() == 0) {
            message = getString(R.string.PleaseInputID);
        }

        if(!"".equals(message)) {
            messageBox.showMessage(message);
        } else {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

            // This Handler is created on the UI thread, so handleMessage runs there and can safely
            // dismiss the dialog and start activities.
            final Handler h = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    progressDialog.dismiss();
                    // Status 1 means the patient was found. Only non-blank values replace the
                    // current fields, so an empty server value keeps the earlier value, such as
                    // the default isFirst of "N".
                    if (resultCode == 1) {

                        if(!patientInfo.getUserName().trim().equalsIgnoreCase("")) {
                            userName = patientInfo.getUserName().trim();
                        }

                        if(!patientInfo.getQPatNumber().trim().equalsIgnoreCase("")) {
                            patientNo = patientInfo.getQPatNumber().trim(); //病歷號
                        }

                        // patientNo and qPatNumber are both taken from getQPatNumber.
                        if(!patientInfo.getQPatNumber().trim().equalsIgnoreCase("")) {
                            qPatNumber = patientInfo.getQPatNumber().trim();  // 取號號碼
                        }

                        if(!patientInfo.getIsFirst().trim().equalsIgnoreCase("")) {
                            isFirst = patientInfo.getIsFirst().trim();  //Y:初診
                        }

                        // This is copied without a blank check, so the extras sent to the next
                        // screen carry the server's birthday.
                        birthday = patientInfo.getBirthday();
                        goToDeptList();
                    }
                    else if (resultCode == 0) {
                        goToFirstRegister();
                    }
                    else if (resultCode == 98) {
                        messageBox.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webServices.errorMessage));
                    }
                    else {
                        messageBox.showMessage(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webServices.errorMessage), null);
                    }
                }
            };

            new Thread() {
                public void run() {
                    String strIDNo = "";
                    String strPatientNo = "";

                    if (idType == 1) {
                        strPatientNo = inputIdNumber.toUpperCase().trim();

                    } else {
                        strIDNo = inputIdNumber.toUpperCase().trim();
                    }

                    // 查詢病患資料
                    if(isQuick != null && isQuick.equals("Y")) {
                        patientInfo = webServices.queryPatient(
                            hospitalId,
                            patientNumber,
                            idNumber,
                            String.valueOf(idType),
                            context
                        );
                    }

                    else{
                        patientInfo = webServices.queryPatient(
                            hospitalId,
                            strPatientNo, //病歷號
                            strIDNo,  //身分證號
                            String.valueOf(idType), //查詢型態
                            context
                        );
                    }

                    // This runs before the message is sent, so the Handler reads the status and
                    // patientInfo of this lookup.
                    resultCode = patientInfo.getStatus();

                    // Any status above 1 also marks the service error code as "Err06" before the
                    // Handler runs.
                    if(resultCode > 1) {
                        webServices.errorCode = "Err06";
                    }

                    h.sendEmptyMessage(1);
                }
            }.start();
        }
    }

    /**
     * 開啟選擇家庭成員 Dialog
     */
    private void openFamilyPicker() {
        // Request code 111 is the value onActivityResult checks to reload the family list.
        AppUtils.showFamilyDialog(context, this.hospitalId, 111, familyMap, selectedFamilyIndex, familyManager);
    }

    @Override
    public void onFamilySelected(CFamilyInfo family, int position) {
        if (family != null) {
            selectedFamilyIndex = position;

            familyButton.setText(family.name);
            String id = family.idNumber;
            birthdayText = family.birthday;
            idNumberField.setText(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-null result for request 111 reloads the map with the true flag and reports
        // success, whatever resultCode is.
        if (requestCode == 111 && data != null) {

            familyMap = AppUtils.loadFamilyMap(context, true, familyManager);

            messageBox.showMessage(R.string.FamilyAddSuccess);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_m03i16_cancel:
                finish();
                break;
            case R.id.btn_m03i16_reg_ok:
                registerPatient();
                break;
            case R.id.btn_m03i16_reg_family:
                openFamilyPicker();
                break;
            case R.id.btn_m03i16_reg_record:
                openLocalRecord();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m03_i21_reg_registation);
        new TitleBar(this).setTitle(R.string.register, null);
        Bundle args = getIntent().getExtras();
        hospitalId = args.getString("hospitalID");
        hospitalName = args.getString("hospitalName");
        idNumber = args.getString("IDNumber");
        patientNumber = args.getString("patNumber");
        showNameToggle = (ToggleButton) findViewById(R.id.btn_m03i16_reg_is_show_name);
        showNameToggle.setChecked(true);
        okButton = (Button) findViewById(R.id.btn_m03i16_reg_ok);
        okButton.setOnClickListener(this);
        familyButton = (Button) findViewById(R.id.btn_m03i16_reg_family);
        familyButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_m03i16_cancel);
        cancelButton.setOnClickListener(this);
        recordButton = (Button) findViewById(R.id.btn_m03i16_reg_record);
        recordButton.setOnClickListener(this);
        idNumberField = (EditText) findViewById(R.id.edt_m03i16_id_num);
        // Limits the input to 10 characters and converts letters to upper case as they are typed.
        idNumberField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});

        if(hasPreset) {
            idType = args.getInt("idType");
            idNumberField.setText(args.getString("IDNumber"));
            idNumberField.setEnabled(false);
        }

        // This runs after the preset branch and overwrites the field. With the default idType of 2
        // it shows the launching IDNumber.
        idNumberField.setText((idType == 1) ? patientNumber : idNumber);

        pastDept = args.getString("pastDept");
        deptId = args.getString("deptID");
        deptName = args.getString("deptName");

        new TitleBar(this).setTitle(R.string.register);
        messageBox = new MessageDialog(context);

        // The listener is registered before the family map is loaded, so selections made from the
        // picker reach onFamilySelected.
        familyManager = new FamilyDataModel();
        familyManager.setFamilySelectListener(this);
        familyMap = AppUtils.loadFamilyMap(context, false, familyManager);
    }
}
