/*
 * Collects a visit health questionnaire (purpose of visit, travel in the last 14 days, symptoms)
 * either for the signed-in member or for a family member picked from a dialog. It submits the
 * answers through a web service on a worker thread and opens the QR-code screen when a certificate
 * comes back. onCreate reads the hospital id and name from the intent, binds the views, registers
 * this activity as the family-selection listener and shows a notice dialog. Clicks go through
 * onClick: "my" sets selectedMode to 1 and fills locked fields, "family" sets it to 0 and opens
 * the picker, and submit runs submitForm. In submitForm a Handler created on the UI thread
 * receives the worker's result and either forwards to openQrCode or shows an error.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norsatro.LiSin.dataclass.CFamilyInfo;
import com.norsatro.LiSin.dataclass.DoctorInfo;
import com.norsatro.LiSin.util.model.FamilyDataModel;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class M16_I01_M_TOCC_Quest extends ActivityMemberAuthority implements View.OnClickListener,FamilyDataModel.FamilySelectListener {
	private Button  myButton, familyButton, submitButton;
	private EditText idInput, nameInput, telInput, countryInput;

	private RadioGroup purposeGroup, travelGroup, symptomGroup;
	private RadioButton purposeRadio1, purposeRadio2, purposeRadio3, purposeRadio4, purposeRadio5,
						travelYesRadio, travelNoRadio, symptomRadio1, symptomRadio2;

	private HashMap<String, String[]> familyMap;
	FamilyDataModel familyModel;
	private ProgressDialog loadingDialog;
	private MessageDialog messageHelper;//訊息對話盒
	private String hospitalId,hospitalName2 ,purposeText;

	/**
	 * Sent to the web service as the string "0" or "1", and decides whether memberId is passed as
	 * the forFor argument.
	 */
	private int selectedMode = 0; // 0: family member, 1: self


	/**
	 * Written by the worker thread in submitForm and read by the Handler and openQrCode; null
	 * means no QR screen is opened.
	 */
	private DoctorInfo certificate = null; // Certificate returned by the web service

	private String submitJson = "";
	/**
	 * Position of the last family member picked, handed back to the family dialog on the next
	 * open.
	 */
	private int familyIndex = 0;

	/**
	 * Copies three memberInfo fields into the id, name and tel inputs and makes them non-focusable
	 * so they can't be edited; with null memberInfo the fields stay empty, since onClick cleared
	 * them just before. openFamilyPicker makes them editable again.
	 */
	private void fillMyInfo() {
		if (memberInfo != null) {
			idInput.setText(memberInfo.doctorName);
			nameInput.setText(memberInfo.clinicName);
			telInput.setText(memberInfo.doctorCode);
			idInput.setFocusable(false);
			idInput.setFocusableInTouchMode(false);
			nameInput.setFocusable(false);
			nameInput.setFocusableInTouchMode(false);
			telInput.setFocusable(false);
			telInput.setFocusableInTouchMode(false);
		}
	}
	private void openQrCode() {
		// Without a certificate nothing is started, so the user stays on the questionnaire.
		if (certificate == null) return;

		// Latest user input on screen
		final String idValue = idInput.getText().toString().trim();
		final String nameValue = nameInput.getText().toString().trim();
		final String telValue = telInput.getText().toString().trim();

		// The keys put here are the ones M16_I02_M_TOCC_QRCode reads in its onCreate; renaming one
		// on either side breaks the hand-off.
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalId);
		bundle.putString("hospitalName",hospitalName2);
		// Certificate data from the web service
		bundle.putString("TOCCToken", certificate.code);
		bundle.putString("TOCCNote", certificate.title);
		bundle.putString("TOCCEffectiveDate", certificate.name);
		// Data entered on screen
		bundle.putString("TOCCId", idValue);
		bundle.putString("TOCCName", nameValue);
		bundle.putString("TOCCTel", telValue);
		// Purpose of visit
		bundle.putString("TOCCTypeText", purposeText);

		Intent intent = new Intent(getApplicationContext(), M16_I02_M_TOCC_QRCode.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes the questionnaire from the back stack, so Back from the QR screen does
		// not return to the filled form.
		finish();
	}

	private void submitForm() {
		// Errors are collected rather than returned early, joined by newlines; for example an
		// empty id and empty name give two lines shown in one dialog.
		String errorMessage = "";

		// Basic validation
		if (idInput.getText().toString().trim().length() == 0) errorMessage = getString(R.string.PleaseInputID);
		if (nameInput.getText().toString().trim().length() == 0) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += getString(R.string.PleaseInputName);
		}
		if (telInput.getText().toString().trim().length() == 0) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += getResources().getString(R.string.PleaseInputCellTel);
		}

		// === Q1 Purpose ===
		int q1Selections = 0;
		String q1Value = "";

		// Each checked button overwrites q1Value and purposeText, so the last checked one in this
		// order wins; the label text is kept in a field because openQrCode sends it on.
		if (purposeRadio1.isChecked()) { q1Selections++; q1Value = "1";
			purposeText = purposeRadio1.getText().toString();
		}
		if (purposeRadio2.isChecked()) { q1Selections++; q1Value = "2";
			purposeText = purposeRadio2.getText().toString();
		}
		if (purposeRadio3.isChecked()) { q1Selections++; q1Value = "3";
			purposeText = purposeRadio3.getText().toString();
		}
		if (purposeRadio4.isChecked()) { q1Selections++; q1Value = "4";
			purposeText = purposeRadio4.getText().toString();
		}
		if (purposeRadio5.isChecked()) { q1Selections++; q1Value = "5";
			purposeText = purposeRadio5.getText().toString();
		}

		if (q1Selections == 0) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += "請選擇來院目的";
		}

		// === Q2 Travel ===
		int q2Selections = 0;
		String q2Value = "";
		if (travelNoRadio.isChecked()) { q2Selections++; q2Value = "N"; }
		if (travelYesRadio.isChecked()) { q2Selections++; q2Value = "Y"; }

		if (q2Selections == 0) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += "請選14天內是否有出國";
		}

		// If travel = Y, a country is required
		if (q2Value == "Y" && countryInput.getText().toString().trim().equals("")) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += "請輸入國家";
		}

		// === Q3 Symptoms ===
		int q3Selections = 0;
		String q3Value = "";
		if (symptomRadio1.isChecked()) { q3Selections++; q3Value = "N"; }
		if (symptomRadio2.isChecked()) { q3Selections++; q3Value = "Y"; }

		if (q3Selections == 0) {
			if (!errorMessage.equals("")) errorMessage += "\n";
			errorMessage += "請選擇症狀";
		}

		// If validation fails
		if (!"".equals(errorMessage)) {
			messageHelper.show(errorMessage);
			return;
		}

		// Build JSON
		JSONObject obj = new JSONObject();
		// A JSONException is only printed, so submission goes on with whatever keys were put.
		try {
			obj.put("Q1", q1Value);
			obj.put("Q2", q2Value);
			// COUNTRY_NAME is always sent, even when Q2 is N, carrying whatever text is left in
			// the box.
			obj.put("COUNTRY_NAME", countryInput.getText().toString().trim());
			obj.put("Q3", q3Value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		submitJson = obj.toString();
		// The same JSON is stored in the session as well as in submitJson.
		memberSession.saveJson(obj.toString());

		// Call next step
		final CCallWebServices webService = new CCallWebServices();
		// Indeterminate and modal while the worker thread runs; dismissed first thing in
		// handleMessage.
		loadingDialog = ProgressDialog.show(
				M16_I01_M_TOCC_Quest.this,
				"",
				getString(R.string.loading),
				true
		);

		// submitForm runs from onClick, so this Handler is bound to the UI thread and its
		// handleMessage may touch views.
		final Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialog.dismiss();
				// When validateBinding returns true, handling stops here and none of the outcomes
				// below runs.
				if (validateBinding(webService, messageHelper, loadingDialog)) {
					return;
				}
				String errorText;
				// A non-empty errorCode takes priority; only with no error code does a non-null
				// certificate lead to the QR screen, and a null one gets a fixed error text.
				if (!webService.errorCode.equals("")) {
					errorText = webService.errorMessage;
				} else {
					if (certificate != null) {
						openQrCode();
						return;
					}
					errorText = "RQCode產製異常!!";
				}
				messageHelper.show(
						AppUtils.getErrorMessage(
								getApplicationContext(),
								"ErrUser",
								errorText
						),
						null
				);
			}
		};

		Thread thread = new Thread() {
			public void run() {
				String id      = idInput.getText().toString().trim();
				String name    = nameInput.getText().toString().trim();
				String tel     = telInput.getText().toString().trim();
				// memberId is sent only in self mode (1); for a family member the argument is an
				// empty string.
				String forFor  = (selectedMode == 1) ? memberId : "";

				// The web service call blocks, which is why it runs on this thread and not on the
				// UI thread.
				certificate = webService.saveQuestionData(
						hospitalId, forFor,
						String.valueOf(selectedMode),
						name, tel, id,
						submitJson,
						activityContext
				);
				// The message code 1 is not read by handleMessage; any message triggers the same
				// handling.
				uiHandler.sendEmptyMessage(1);
			}
		};
		thread.start();
	}


	/**
	 * Non-cancelable, so the user has to press the one button, which dismisses the dialog and
	 * shows a short toast.
	 */
	private void showDisclaimer() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setTitle("TOCC 評估表")
				.setMessage(
						Html.fromHtml(
								"<p class=\"lead\" style=\"text-align: justify;\">\n" +
										"        <span style=\"font-size:30px;font-weight:700;\">範例醫療中心</span>\n" +
										"        因應新冠肺炎(COVID-19)並配合政府防疫政策，依據中央流行疫情指揮中心規定採行實聯制措施，\n" +
										"        <span style=\"color:red;font-weight:700;\">進入醫療院所民眾</span>(含就診病人、陪病、探訪民眾、洽公等)，\n" +
										"        <span style=\"color:red;font-weight:700;\">均需留存紀錄</span>(包含姓名、連絡電話及其健康狀況等)。該目的所蒐集之資料將依據『個人資料保護法』及『COVID-19因應指引：實聯制措施指引』\n" +
										"        <span style=\"color:red;font-weight:700;\">自蒐集日起28天後刪除。</span>\n" +
										"        <span style=\"background-color: #fcffb5;padding: 5px;\">完成健康聲明書者將取得一組行動條碼(有效期限為3天)，服務人員以掃描此條碼即可快速進入本院。</span>\n" +
										"    </p>"
						)
				)
				.setCancelable(false)
				.setPositiveButton("我已詳閱聲明書，開始填寫健康聲明書", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(activityContext, "開始填寫健康聲明書", Toast.LENGTH_SHORT).show();
					}
				})
				;

		ad.show();
	}

	private void openFamilyPicker() {
		// Request code 111 is the one onActivityResult checks to reload the family list after a
		// member is added.
		AppUtils.showFamilyDialog(activityContext,
				hospitalId,
				111,
				familyMap,
				familyIndex,
				familyModel);



		idInput.setFocusable(true);
		idInput.setFocusableInTouchMode(true);
		nameInput.setFocusable(true);
		nameInput.setFocusableInTouchMode(true);
		telInput.setFocusable(true);
		telInput.setFocusableInTouchMode(true);
	}
	@Override
	public void onFamilySelected(CFamilyInfo item,int position) {
		if (item != null) {
			familyIndex = position;
			nameInput.setText(item.name);
			String id = item.idNumber;
			String birth = item.birthday;
			idInput.setText(id);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a 111 result with a returned intent reloads familyMap (with the true flag) and
		// confirms the addition.
		if (requestCode == 111 && intent != null) {
			familyMap = AppUtils.loadFamilyMap(activityContext,true,familyModel );
			messageHelper.show(R.string.FamilyAddSuccess);
		}
	}

	@Override
	public void onClick(View v) {
		// Both mode buttons clear the three inputs first so data from the previous person does not
		// remain.
		switch (v.getId()) {
			case R.id.btn_m16i01_my:
				selectedMode = 1;
				idInput.setText("");
				nameInput.setText("");
				telInput.setText("");
				fillMyInfo();
				break;
			case R.id.btn_m16i01_family:
				selectedMode = 0;
				idInput.setText("");
				nameInput.setText("");
				telInput.setText("");
				openFamilyPicker();
				break;
			case R.id.btn_m16i01_submit:
				submitForm();
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		setContentView(R.layout.m16_i01_m_tocc_quest);

		messageHelper = new MessageDialog(activityContext);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.tocc);

		Bundle extras = getIntent().getExtras();
		// Requires extras. getExtras returns null for an intent started without any, and this line
		// would then throw. The QR screen receives the same "hospital" key.
		hospitalId = extras.getString("hospital");
		hospitalName2=extras.getString("hospitalName");

		// Find views
		myButton = (Button) findViewById(R.id.btn_m16i01_my);
		myButton.setOnClickListener(this);
		familyButton = (Button) findViewById(R.id.btn_m16i01_family);
		familyButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_m16i01_submit);
		submitButton.setOnClickListener(this);

		idInput = (EditText) findViewById(R.id.edt_m16i01_id_num);
		// The id is capped at 10 characters and typed letters are forced to upper case; the other
		// inputs only get the 10-character cap.
		idInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10),new InputFilter.AllCaps()});
		nameInput = (EditText) findViewById(R.id.edt_m16i01_name);
		nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
		telInput = (EditText) findViewById(R.id.edt_m16i01_tel);
		telInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
		// Clearing the groups leaves every question unanswered, so submitForm's checks force an
		// explicit choice.
		purposeGroup = (RadioGroup) findViewById(R.id.q1);
		purposeGroup.clearCheck();
		travelGroup = (RadioGroup) findViewById(R.id.q2);
		travelGroup.clearCheck();
		symptomGroup = (RadioGroup) findViewById(R.id.q3);
		symptomGroup.clearCheck();

		purposeRadio1 = (RadioButton) findViewById(R.id.q1_1);
		purposeRadio2 = (RadioButton) findViewById(R.id.q1_2);
		purposeRadio3 = (RadioButton) findViewById(R.id.q1_3);
		purposeRadio4 = (RadioButton) findViewById(R.id.q1_4);
		purposeRadio5 = (RadioButton) findViewById(R.id.q1_5);
		travelNoRadio = (RadioButton) findViewById(R.id.q2_1);
		travelYesRadio = (RadioButton) findViewById(R.id.q2_2);
		countryInput = (EditText) findViewById(R.id.q2_other);
		countryInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
		symptomRadio1 = (RadioButton) findViewById(R.id.q3_1);
		symptomRadio2 = (RadioButton) findViewById(R.id.q3_2);
		familyMap = AppUtils.loadFamilyMap(activityContext,false,familyModel);
		// The listener is set before the list is loaded, so a pick in the family dialog comes back
		// to onFamilySelected.
		familyModel = new FamilyDataModel();
		familyModel.setFamilySelectListener(this);
		familyMap = AppUtils.loadFamilyMap(activityContext,false,familyModel);



		// Runs on every creation, including after a recreate.
		showDisclaimer();

	}

}
