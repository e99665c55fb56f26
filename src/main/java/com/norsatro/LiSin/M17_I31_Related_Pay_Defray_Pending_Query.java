/*
 * Collects the ID number and birthday of another person whose fees are to be paid, and opens their
 * pending bill list. The ID and birthday can be typed and picked directly, or filled from a saved
 * family member chosen through the family dialog. On query, submitQuery checks the ID, birthday
 * and consent box, shows all failures in one dialog, and otherwise passes the values to M17_I32.
 * Request code 111 links the family dialog to onActivityResult, which reloads the family map after
 * a member is added.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

public class M17_I31_Related_Pay_Defray_Pending_Query extends ActivityMemberAuthority
        implements View.OnClickListener, FamilyDataModel.FamilySelectListener {
    /*
     * Dialogs
     */
    private MessageDialog           messageDialog;


    // 生日
    private String              birthday;
    // 日期選擇器按鈕
    private Button              birthdayButton;
    // 查詢按鈕
    private Button              queryButton;
    // 身分證字號輸入框
    private EditText            idEditText;

    /**
     * Loaded in onCreate without refresh and reloaded with refresh after a family add returns; it
     * is passed to the family dialog each time it opens.
     */
    private HashMap<String, String[]> familyMap;
    private Button familyButton;


    private String              idNumber;
    private String              birthdayInput;

    /**
     * Index of the last chosen family member, passed back to the dialog so the same entry is
     * preselected; starts at 0.
     */
    private int                 selectedFamilyIndex     = 0;

    private CheckBox consentCheckBox;

    private String              hospitalCode9;
    private String              hospitalName14;
    private void openPendingList(String idNumber, String birthday) {

        Bundle data = new Bundle();
        data.putString("hospital",      hospitalCode9);
        data.putString("hospitalName",  hospitalName14);
        data.putString("patNumber", "");
        data.putString("idNumber", idNumber);
        // Slashes are removed from the button text, so a birthday shown as 1980/05/17 is sent as
        // 19800517; an empty patNumber is always sent.
        data.putString("birthday", birthday.replace("/", ""));
        Intent intent = new Intent(this, M17_I32_Related_Pay_Defray_Pending_List.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    private void pickBirthday() {
        AppUtils.DatePickerHelper.showBirthdayPicker(M17_I31_Related_Pay_Defray_Pending_Query.this, birthday, new lib.datetime.picker.OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int originaldate, int newdate, String selectedDate) {
                if(selectedDate == null || selectedDate.equals("")) {
                    return;
                }
                // The formatted value is kept in birthday, which is handed to the picker as its
                // starting value next time, while the button shows the raw selected text.
                birthday = AppUtils.formatDateWeekdayPattern(M17_I31_Related_Pay_Defray_Pending_Query.this, selectedDate, "yyyy/MM/dd", "yyyyMMdd", 99);
                birthdayButton.setText(selectedDate);
            }
        });
    }

    private void submitQuery() {
        idNumber        = idEditText.getText().toString().toUpperCase();
        // The value submitted is the button text, not the birthday field.
        birthdayInput     = birthdayButton.getText().toString().trim();
        // Messages are joined without a separator, so all missing inputs are reported together in
        // one dialog.
        String errorMessages = "";
        if(idNumber.length() == 0) {
            errorMessages += getString(R.string.PleaseInputID);
        }

        if(birthdayInput.length() == 0) {
            errorMessages += getString(R.string.PleaseInputBirthday);
        }

        if(!consentCheckBox.isChecked()){
            errorMessages += "請勾選被繳款人已同意醫院提供個人資訊";
        }


        if(!"".equals(errorMessages)) {
            messageDialog.show(errorMessages);
            return;
        }
        openPendingList(idNumber, birthdayInput);
    }
    private void openFamilyPicker() {
        // The code 111 passed here must match the check in onActivityResult.
        AppUtils.showFamilyDialog(activityContext, hospitalCode9,
                111,
                familyMap,
                selectedFamilyIndex,
                familyModel
                );
    }
    FamilyDataModel familyModel;

    @Override
    public void onFamilySelected(CFamilyInfo familyInfo, int familyIndex) {
        // A null selection leaves all fields unchanged.
        if(familyInfo == null) {
            return;
        }

        selectedFamilyIndex = familyIndex;
        familyButton.setText(familyInfo.name);
        String idNumber = familyInfo.idNumber;
        // Both the birthday field and the button are updated, so the picker and the query use the
        // family member's date.
        birthday = familyInfo.birthday;
        idEditText.setText(idNumber);
        birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(),
                        birthday, "yyyy/MM/dd", 99));
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result for code 111 reloads the family map with refresh enabled and reports
        // that the add succeeded.
        if (requestCode == 111 && data != null) {
                familyMap = AppUtils.loadFamilyMap(activityContext, true, familyModel);
                messageDialog.show(R.string.FamilyAddSuccess);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.m17_i31_related_pay_defray_pending_query);
        Bundle data = getIntent().getExtras();
        hospitalCode9 = data.getString("hospital");
        hospitalName14 = data.getString("hospitalName");

        new TitleBar(this).setTitle(getString(R.string.related_pay));

        queryButton = (Button) findViewById(R.id.btn_m17i31_query);
        queryButton.setOnClickListener(this);
        familyButton = (Button) findViewById(R.id.btn_m17i31_family);
        familyButton.setOnClickListener(this);
        birthdayButton = (Button)findViewById(R.id.btn_m17i31_Birthday);
        birthdayButton.setOnClickListener(this);

        idEditText = (EditText)findViewById(R.id.edt_m15i01_id_num);
        // Input is capped at 10 characters and upper-cased as it is typed; submitQuery upper-cases
        // it again.
        idEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        consentCheckBox = (CheckBox)findViewById(R.id.checkBox_m17i31_consent);
        messageDialog = new MessageDialog(activityContext);

        // The model must exist and have its listener set before loadFamilyMap and openFamilyPicker
        // use it, because onFamilySelected is reached through it.
        familyModel = new FamilyDataModel();
        familyModel.setFamilySelectListener(this);
        familyMap = AppUtils.loadFamilyMap(activityContext, false, familyModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m17i31_query: {
                submitQuery();
                break;
            }
            case R.id.btn_m17i31_family: {
                openFamilyPicker();
                break;
            }
            case R.id.btn_m17i31_Birthday: {
                pickBirthday();
                break;
            }

        }
    }
}
