/*
 * Runs a first-visit clinic registration screen. onCreate copies the appointment details from the
 * launching intent's extras into fields, fills the views and loads the local family list. The OK
 * button checks the typed patient data and calls the web service on a worker thread. That thread
 * stores its result in a field and posts a message to handler, which runs on the main thread,
 * dismisses the progress dialog and opens the next screen. Picking a family member fills the id
 * type, id number and birthday from the stored record.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import lib.datetime.picker.OnDateTimeSetListener;

import java.util.HashMap;

public class M03_I17_Reg_First extends ActivityParent implements View.OnClickListener, FamilyDataModel.FamilySelectListener {
	private Button cancelButton;
    private Button familyButton;
	private Button okButton;
	private Button moreButton;
    private Button birthdayButton;
	private Spinner idTypeSpinner;
	private Spinner genderSpinner;
    /**
     * Each call is expected to set errorCode and errorMessage on this object, and handler reads
     * them after the worker thread posts its message.
     */
    private CCallWebServices webServices = new CCallWebServices();
	
	private EditText idNumberEdit;			//身分證ID
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText mailEdit;
	private EditText addressEdit;
	
	private TextView roomLocationText;			//看诊地点
	private TextView memoText;					//更多-内容
	private TextView consultDateText;			//看诊日期
	private TextView consultNoonText;			//看诊时段
	private TextView doctorText;				//看诊医师
	private TextView divNameText;				//看诊科别(分院)
	private TextView roomIdText;				//诊间
	
	private ProgressDialog progressDialog;		//等待对话框
	private ToggleButton showNameToggle;		//是否显示姓名

	private LinearLayout  memoLayout;			//注意事项布局
    FamilyDataModel familyModel;
    /**
     * Filled by AppUtils.loadFamilyMap, passed to the family dialog, and reloaded after a member
     * is added through request code 111.
     */
    private HashMap<String, String[]> familyMap;         //家庭成员资料
	private String memo;						//注意事项
	private String hospitalName;				//医院名称
	private String divName;						//科别名称
	private String roomName;					//诊间名称
	private String doctorName;					//主治医师名称
	private String subDoctorName;				//代诊医师名称
	/**
	 * The value from the extras replaces this default in onCreate. It is a 1-based id type, so
	 * spinner position = idType - 1.
	 */
	private int idType = 2;						//身分证类型
	private String patNumber;					//就诊编号
	private String deptGroupId;					//科别分组ID
	private String idNumber;					//身分证
	private String birthday;					//生日
	private String birthdayDate;					//生日日期
	private String opdDate;						//看診日期
	private String opdTimeId;					//看診時段
	private String divId;						//科别ID
	private String hospitalId;					//院区ID
	private String doctorId;					//医师ID
	private String subDoctorId;					//代診醫師ID
	private String roomId;						//看診地点
	private String qPatNumber;					//就诊编码
    private String isQuick;                     //是否快速就诊
	/**
	 * Written on the registerFirstVisit worker thread and read only in handler case 1, after that
	 * thread has posted its message.
	 */
	private FirstRegResult regResult;			//第一次就诊结果
	/**
	 * Written on the submit worker thread and read in handler, goToConfirm and handler case 1. A
	 * null value after a call with no error code is shown as an error.
	 */
	private RegConfirmInfo confirmInfo;			//注册确认信息
	private MessageDialog messageDialog;

    /**
     * Passed back to the family dialog so it opens on the last picked member. Starts at 0 before
     * any pick.
     */
    private int selectedFamilyIndex = 0;
	
	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 載入畫面配置
		setContentView(R.layout.m03_i17_reg_firsttime);
		//設定上方名字
		TitleBar title = new TitleBar(this);
		title.setTitle(R.string.FirstTimeReg);		
		//獲得所有Intent的值
		Bundle bundle = this.getIntent().getExtras();

		// A single shared dialog for validation and service errors. showMemo replaces it with a
		// fresh instance.
		messageDialog = new MessageDialog(context);

		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		divId = bundle.getString("divID");
		divName = bundle.getString("divCName");
		doctorId = bundle.getString("doctorID");
		doctorName = bundle.getString("doctorCName");
		opdDate = bundle.getString("OPDDate");
		opdTimeId = bundle.getString("OPDTimeID");
		roomName = bundle.getString("roomCName");
		roomId = bundle.getString("roomID");
		subDoctorId = bundle.getString("subDoctorID");
		subDoctorName = bundle.getString("subDoctorCName");
		idNumber = bundle.getString("IDNumber");
		qPatNumber = bundle.getString("qPatNumber");
		// Cleared here instead of read from the extras, so populateViews leaves the birthday
		// button blank until the picker or a family pick sets it.
		birthday = "";
		deptGroupId = bundle.getString("deptGroupID");
		memo = bundle.getString("memo");
		idType = bundle.getInt("idType");
		isQuick = bundle.getString("isQuick");
		
		memoText = (TextView)findViewById(R.id.txt_m03i17_memo);
		memoLayout = (LinearLayout)findViewById(R.id.layout_memo);
		//更多按鈕
        moreButton = (Button)findViewById(R.id.btn_m03i17_more);
		//看診日期
		consultDateText = (TextView)findViewById(R.id.txt_m03i17_consult_date);
        //看诊时间
		consultNoonText = (TextView)findViewById(R.id.txt_m03i17_consult_noon);
		//醫師
		doctorText = (TextView)findViewById(R.id.txt_m03i17_doctor);
		//科别
		divNameText = (TextView) findViewById(R.id.txt_m03i17_consult_div);
		//診間
		roomIdText = (TextView) findViewById(R.id.txt_m03i06_roomID);

        //家庭成员按钮
        familyButton = (Button) findViewById(R.id.btn_m03i17_reg_family);
        familyButton.setOnClickListener(this);

		roomIdText.setText(roomName);
		//顯示姓名
		showNameToggle = (ToggleButton) findViewById(R.id.btn_m03i17_reg_is_show_name);
		String isShowName = bundle.getString("isShowName");
		// Expects the isShowName extra. "Y" in any letter case checks the toggle, and any other
		// value unchecks it.
		if(isShowName.equalsIgnoreCase("Y")) {
			showNameToggle.setChecked(true);
		} else {
			showNameToggle.setChecked(false);
		}

        idTypeSpinner = (Spinner) findViewById(R.id.cmb_m03i17_idtype);
        AppUtils.setupIdTypeSpinner(idTypeSpinner, this);
        // A one-element holder, because the anonymous listener below cannot assign a local array
        // variable directly.
        final String[][] idTypes = new String[1][1];
        idTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                idTypes[0] = getResources().getStringArray(
                        R.array.idTypes_id);
                // Maps the spinner position through the idTypes_id array to the numeric type. For
                // example, position 1 gives whatever number is stored at index 1 of that array.
                idType = Integer.valueOf(idTypes[0][idTypeSpinner.getSelectedItemPosition()]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		// Done after the listener is attached, so the selection made here also runs onItemSelected
		// and keeps idType in step with the spinner.
		idTypeSpinner.setSelection(idType - 1);
		
		phoneEdit = (EditText) findViewById(R.id.edt_m03i17_tel2);
		phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		addressEdit = (EditText) findViewById(R.id.edt_m03i17_address);
		nameEdit = (EditText) findViewById(R.id.edt_m03i17_name);
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		mailEdit = (EditText) findViewById(R.id.edt_m03i17_mail);
		mailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		idNumberEdit = (EditText) findViewById(R.id.edt_m03i17_id_num);
		// AllCaps upper-cases the id as it is typed, and the 10-character limit matches the phone
		// and name fields.
		idNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), new InputFilter.AllCaps() });
		roomLocationText = (TextView) findViewById(R.id.txt_m03i16_roomLocation);
		roomLocationText.setText(bundle.getString("roomLocation"));
		okButton = (Button) findViewById(R.id.btn_m03i17_reg_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_m03i17_cancel);
		cancelButton.setOnClickListener(this);
		genderSpinner = (Spinner)findViewById(R.id.cmb_m03i17_gender);
		birthdayButton = (Button) findViewById(R.id.btn_m03i17_DateSelector);
        birthdayButton.setOnClickListener(this);
		
		populateViews();
        //顯示初診提示
        showTitle();
        //载入家庭成员数据模型
        familyModel = new FamilyDataModel();
        familyModel.setFamilySelectListener(this);
        // The false flag is the initial load. onActivityResult repeats the call with true after a
        // member has been added.
        familyMap = AppUtils.loadFamilyMap(context, false, familyModel);

    }
	

    private void submit() {
        addressEdit.getText().toString().trim();
        // Collects the label of each failed field, separated by newlines. For example, an empty id
        // and an empty phone give the id label, a newline, then the phone label.
        String msg = "";

        if(idNumberEdit.getText().length() == 0)
        {
            msg += getResources().getString(R.string.id_number);
        }

        if(nameEdit.getText().length() == 0)
        {
            if(!msg.equals(""))
                msg += "\n";
            msg += "" + getResources().getString(R.string.Name);
        }

        // The birthday is judged by the button text, which only the date picker, a family pick or
        // populateViews set.
        if(birthdayButton.getText().length() == 0)
        {
            if(!msg.equals(""))
                msg+= "\n";
            msg += getResources().getString(R.string.birthday);
        }

        if(phoneEdit.getText().length() == 0)
        {
            if(!msg.equals(""))
                msg+= "\n";
            msg += getResources().getString(R.string.phoneNumber);
        }

        // The email is optional. It is checked against Patterns.EMAIL_ADDRESS only when something
        // was typed.
        if(mailEdit.getText().length() > 0)
        {
            if(!Patterns.EMAIL_ADDRESS.matcher(mailEdit.getText().toString()).matches())
            {
                if(!msg.equals(""))
                    msg+= "\n";
                msg += getResources().getString(R.string.mailError);
            }
        }
        if(!msg.equals(""))
		{
            messageDialog.showMessage(getString(R.string.please_input_this) + msg);
			// Any validation message stops the submit before the progress dialog opens or the
			// network call starts.
			return;
		}
		
		// handler dismisses this dialog, so every path that starts the thread must end by sending
		// a message.
		progressDialog = ProgressDialog.show(this, "",	getString(R.string.loading), true);

		Thread thread = new Thread() {
			public void run() {
				String searchValue = idNumberEdit.getText().toString().trim();
				String patNumber = "";
				// Strips separators, so "1990/05/12" or "1990-05-12" both become "19900512". This
				// local hides the birthday field, which keeps its old value.
				String birthday = birthdayButton.getText().toString().trim()
						.replace("/", "").replace("-", "");
				// Sends the typed value as the id number with an empty patient number, whatever
				// idType is selected.
				confirmInfo = webServices.checkRegistration(hospitalId, patNumber, searchValue,
						String.valueOf(idType), birthday, "", opdDate, divId,
						opdTimeId, doctorId, roomId, context);
				// Message 0 tells handler to open the confirm screen if confirmInfo came back
				// non-null.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}
	
	/**
	 * Registers the visit directly and reports through message 1, which opens the finished screen.
	 * Handler case 1 also reads confirmInfo, so a checkRegistration result must already be
	 * present.
	 */
	private void queryRegistration() {
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);

        Thread thread = new Thread(){
            public void run()
            {
                String searchValue = idNumberEdit.getText().toString().toUpperCase().trim();
                String idNo = "";
                String patNumber = "";
                // Type 1 means the typed value is a patient number, and every other type sends it
                // as an id number.
                if(idType == 1) 
                    patNumber = searchValue;
                else 
                    idNo = searchValue;

                // Unlike in submit, this writes the birthday field, so the later case 1 bundle
                // carries the digits-only form.
                birthday = birthdayButton.getText().toString()
                        .trim().replace("/", "").replace("-", "");

                // The appointment date loses its slashes here. The other fields are sent as read
                // from the form.
                regResult = webServices.registerFirstVisit(hospitalId, patNumber, idNo,
                        String.valueOf(idType), birthday, "", opdDate.replace("/", ""),
                        divId, opdTimeId, doctorId, roomId, nameEdit.getText().toString().trim(),
                        phoneEdit.getText().toString().trim(), mailEdit.getText().toString().trim(), context);

                handler.sendEmptyMessage(1);
            }
        };
        thread.start();

	}
	
    /**
     * 设置生日
     */
    private void openDatePicker() {
        //显示生日选择器
        AppUtils.DatePickerHelper.showBirthdayPicker(this, birthdayDate, new OnDateTimeSetListener() {
            // The picker's two int arguments are not used, and only dateStr is read.
            @Override
            public void onDateSelected(int first, int second, String dateStr) {
                // An empty or null result, such as a cancelled pick, leaves both the stored date
                // and the button text unchanged.
                if (dateStr == null || dateStr.equals("")) {
                    return;
                }
                // Keeps a yyyyMMdd copy of the picked date, which is passed back as the picker's
                // start date the next time it opens.
                birthdayDate = AppUtils.formatDateWeekdayPattern(M03_I17_Reg_First.this, dateStr, "yyyy/MM/dd", "yyyyMMdd", 99);
                //更新ui上的生日显示
                birthdayButton.setText(dateStr);
            }
        });
    }
	
	/**
	 * Runs on the main thread from handler case 0 and needs a non-null confirmInfo. It sends both
	 * the form values and the values echoed back by the service, under confirm_ keys, to the
	 * confirm screen.
	 */
	private void goToConfirm() {
		String searchValue = idNumberEdit.getText().toString().toUpperCase().trim();
		String idNo = "";
		String patNumber = "";
		// The same rule as in queryRegistration: type 1 routes the value to patNumber, and any
		// other type routes it to idNumber.
		if(idType == 1)
			patNumber = searchValue;
		else
			idNo = searchValue;
		
		birthday = birthdayButton.getText().toString()
				.trim()
				.replace("/", "")
				.replace("-", "");
		
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("patNumber", patNumber);
		bundle.putString("idNumber", idNo);
		bundle.putString("idType", String.valueOf(idType));
		bundle.putString("birthday", birthday);
		bundle.putString("opdDate", opdDate);
		bundle.putString("deptID", divId);
		bundle.putString("OPDTimeID", opdTimeId);
		bundle.putString("roomID", roomId);
		bundle.putString("subDoctorID", subDoctorId);
		bundle.putString("subDoctorName", subDoctorName);
		bundle.putString("doctorID", doctorId);
		bundle.putString("doctorName", doctorName);
		bundle.putString("UserName", nameEdit.getText().toString().trim());
		bundle.putString("qPatNumber", qPatNumber);
		bundle.putString("deptGroupID", deptGroupId);
        bundle.putString("isQuick", isQuick);
		bundle.putString("isFirst", "Y");
		bundle.putString("email", mailEdit.getText().toString().trim());
		bundle.putString("phone", phoneEdit.getText().toString().trim());

		bundle.putString("confirm_name", nameEdit.getText().toString().trim());
		// These confirm_ values come from the service's reply, not from the form, so the confirm
		// screen can show what the server accepted.
		bundle.putString("confirm_date", confirmInfo.opdDate);
		bundle.putString("confirm_dept", confirmInfo.deptName);
		bundle.putString("confirm_room", confirmInfo.roomName);
		bundle.putString("confirm_doctor", confirmInfo.doctorName);
		bundle.putString("confirm_regNumber", confirmInfo.regNumber);
		bundle.putString("confirm_opdTimeID", confirmInfo.opdTimeId);
		bundle.putString("confirm_showChangeViewFlag", confirmInfo.showChangeViewFlag);
		bundle.putString("confirm_specialDivCodeFlag", confirmInfo.specialDivCodeFlag);

		Intent intent = new Intent();
		intent.setClass(this, M03_I15_Reg_Confirm.class);
		intent.putExtras(bundle);

		startActivity(intent);
	}
    /**
     * 填充ui上面控件显示的内容
     */
	private void populateViews() {
		// The view named for the consult period shows the hospital name here. The period name is
		// appended to the date line instead.
		consultNoonText.setText(hospitalName);

        // Dashes are removed from opdDate before it is formatted into yyyy/MM/dd with a weekday.
        String sdate = AppUtils.formatDateWeekday(getApplicationContext(), opdDate.replace("-", ""),"yyyy/MM/dd", 5);
        String stime = AppUtils.getTimeName(M03_I17_Reg_First.this, opdTimeId);
        consultDateText.setText(String.format("%s %s", sdate, stime));
        divNameText.setText(divName);

		if(birthday==null || birthday.equals(""))
			birthdayButton.setText("");
		else
			birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(),birthday, "yyyy/MM/dd", 99));

		String txtDoctorName = doctorName;
		// The doctor name is parsed as HTML, so markup in the extra is rendered rather than shown
		// as text.
		CharSequence htmlNameSequence = Html.fromHtml(txtDoctorName);
		doctorText.setText(htmlNameSequence);
		
		//Create Gender Sipnner
		String[] items = this.getResources().getStringArray(R.array.Genders);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				R.layout.spinner_style,
				items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setPrompt(getString(R.string.Gender));
		genderSpinner.setAdapter(adapter);
		
		idNumberEdit.setText(idNumber);

        LinearLayout layout = (LinearLayout)findViewById(R.id.ll_more);

        // A non-empty memo makes the ll_more row clickable and shows both the More button and the
        // memo text. Otherwise all three are turned off, so the memo cannot be opened.
        if(memo != null && !memo.equals(""))
		{
            layout.setOnClickListener(this);
            moreButton.setVisibility(View.VISIBLE);
            memoText.setText(memo);
            memoLayout.setVisibility(View.VISIBLE);
		}
		else
		{
            moreButton.setVisibility(View.GONE);
            layout.setOnClickListener(null);
            memoLayout.setVisibility(View.GONE);
		}
	}
	
	private void showMemo() {
        // Replaces the shared messageDialog field with a new instance, and later errors use this
        // new one.
        messageDialog  = new MessageDialog(context);
        messageDialog.show(memo, null);
	}
	
	private void openFamilyList() {
        // Request code 111 is the one onActivityResult handles to reload the family list after a
        // member is added.
        AppUtils.showFamilyDialog(context, hospitalId, 111, familyMap, selectedFamilyIndex, familyModel);
	}
	
	private void showTitle() {
		new MessageDialog(context).showMessage(R.string.first_reg);
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. The workers reach the UI only through this handler.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// A non-empty service error code wins over the message type, so neither screen opens
			// after a failed call.
			if (!webServices.errorCode.equals("")) {
				messageDialog.showMessage(AppUtils.getErrorMessage(
                        getApplicationContext(), "ErrUser", webServices.errorMessage), null);

			} else {
				switch (msg.what) {
				case 0:
					if (confirmInfo != null) {
						goToConfirm();
					} else {
						messageDialog.showMessage(AppUtils.getErrorMessage(
                                getApplicationContext(), "ErrUser", webServices.errorMessage), null);

					}
					break;
				case 1:					
					Bundle bundle = new Bundle();

					bundle.putString("hospitalID", hospitalId);
					bundle.putString("hospitalName", hospitalName);
					bundle.putString("divID", divId);
					bundle.putString("divCName", divName);
					bundle.putString("doctorCName", confirmInfo.doctorName);
					bundle.putString("doctorID", doctorId);
					bundle.putString("OPDDate", opdDate.replace("/", ""));
					bundle.putString("OPDTimeID", opdTimeId);
					bundle.putString("roomCName", roomName);
					bundle.putString("roomID", roomId);
					//"院分代碼"+"科別代碼"+"診間代碼"+"看診日期"+"看診時段"+"就診號碼"
					bundle.putString("regCode", 
							hospitalId+divId+roomId+opdDate+opdTimeId+regResult.regNumber);
					bundle.putString("regNumber", regResult.regNumber);
					bundle.putString("OPDROOMPLACE", regResult.roomPlace);
					bundle.putString("subDoctorID", subDoctorId);
					bundle.putString("subDoctorName", subDoctorName);
					bundle.putString("IDNO", idNumberEdit.getText().toString().toUpperCase().trim());
					bundle.putString("Birthday", birthday);
					bundle.putString("password", "");
					bundle.putString("Name", nameEdit.getText().toString()
							.trim());
					bundle.putString("memo", regResult.memo);
					// The same service memo goes under both keys.
					bundle.putString("notices", regResult.memo);
					bundle.putString("PatNumber", patNumber);
					bundle.putString("isFirst", "Y");
					bundle.putString("deptGroupID", deptGroupId);
					bundle.putString("estiTime", regResult.estimatedTime);
					bundle.putString("idType", String.valueOf(idType));
					bundle.putString("showChangeViewFlag",
							confirmInfo.showChangeViewFlag);
					bundle.putString("specialDivCodeFlag",
							confirmInfo.specialDivCodeFlag);

					Intent intent = new Intent();
					intent.setClass(M03_I17_Reg_First.this,
							M03_I18_Reg_Finished.class);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
			}
		}	
	};
    /**
     * 响应家庭成员列表项用户选择
     * @param fd 家庭成员
     * @param familyIndex 家庭成员在本地家庭成员中的索引
     */
    @Override
    public void onFamilySelected(CFamilyInfo fd, int familyIndex) {
        if(fd != null) {
            selectedFamilyIndex = familyIndex;
            familyButton.setText(fd.name);
            String idnumber = fd.idNumber;
            birthday = fd.birthday;
            // The member's id type is stored as text and parsed here. A non-numeric value throws
            // NumberFormatException.
            int selectedIdType = Integer.valueOf(fd.idType);
            // Setting the spinner position runs its listener, which updates idType from the array
            // rather than taking selectedIdType directly.
            idTypeSpinner.setSelection(selectedIdType - 1);
            idNumberEdit.setText(idnumber);

            // The raw stored birthday is kept in the field and formatted as yyyy/MM/dd only for
            // display.
            birthdayButton.setText(AppUtils.formatDateWeekday(getApplicationContext(), birthday, "yyyy/MM/dd", 99));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 111:   //新增家庭成员
                //更新本地家庭成员
                if(data != null) {
                    familyMap = AppUtils.loadFamilyMap(context, true, familyModel);
                    messageDialog.showMessage(R.string.FamilyAddSuccess);
                }
                break;
            default:
                break;
        }

    }
    /**
     * 按钮点击响应
     * @param v 被点击的按钮view
     */
    public void onClick(View v) {
        // Each click is routed by view id. The ll_more row only reaches here when populateViews
        // gave it this listener.
        switch(v.getId()) {
            case R.id.btn_m03i17_DateSelector:
                openDatePicker();
                break;
            case R.id.btn_m03i17_reg_family:
                openFamilyList();
                break;
            case R.id.btn_m03i17_cancel:
                finish();
                break;
            case R.id.btn_m03i17_reg_ok:
                submit();
                break;
            case R.id.ll_more:
                showMemo();
                break;
            default:
                break;
        }
    }
}
