/*
 * A verification screen for a member whose hospital, ID number, birthday and quick-function value
 * arrive in the launching intent's extras. The query button sends the typed code and the resend
 * button sends the stored ID and birthday. Both follow the same path: check input on the UI
 * thread, show a blocking progress dialog, call a CCallWebServices method on a new thread that
 * stores its result in a field, then post message 0 to a Handler that dismisses the dialog and
 * acts on that field. A returned member is saved through MemberPreferences, and if that store then
 * reports a login, the member menu opens.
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

import com.norsatro.LiSin.dataclass.EMemberFuncType;
import com.norsatro.LiSin.dataclass.ReservationInfo;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

/**
 * 產生註冊會員畫面
 */
public class M15_I01_Member_Verify extends ActivityParent implements
		View.OnClickListener {

	/**
	 * 登入驗證碼
	 */

	private EditText verifyCodeEdit;
	/**
	 * 登入驗證碼按鈕
	 */
	private Button queryButton;
	/**
	 * 重發簡訊按鈕
	 */
	private Button resmsButton;
	/**
	 * 重發簡訊成功後顯示按鈕
	 */
	private Button hidsmsButton;
	
	/**
	 * Receives the member from a successful code check; isLoggedIn after saveUser decides whether
	 * the menu opens.
	 */
	private MemberPreferences memberDataStore;
	
	private String hospitalCode;
	private String hospitalName;
	private EMemberFuncType fastFuncType;
	private String idNumber;
	private String birthday;
	private ReservationInfo memberResult = null;
	private ProgressDialog progressDialog;
	private MessageDialog alertHelper;
	
	/**
	 * Set by checkIdentity's worker thread and read by its Handler only after message 0 arrives.
	 */
	private boolean verified = false;
	
	/**
	 * Counts code submissions that reach the service, per activity instance; submissions rejected
	 * for empty input are not counted.
	 */
	private int attemptCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_m15i02_query:
			verifyCode();
			break;
		case R.id.btn_m15i02_resms:
			checkIdentity();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m15_i02_member_verify);

		TitleBar tb = new TitleBar(this);
		tb.setTitle(R.string.member_reg);
		
		memberDataStore = new MemberPreferences(activityContext);
		alertHelper = new MessageDialog(activityContext);
		
		Bundle bundle = this.getIntent().getExtras();
		hospitalCode = bundle.getString("hospital");
		hospitalName = bundle.getString("hospitalName");
		idNumber = bundle.getString("idNumber");
		birthday = bundle.getString("birthday");
		// The quick-function value is only carried forward, into goToMenu's bundle as fastVal.
		fastFuncType = (EMemberFuncType) bundle.get("fastVal");
		
		queryButton = (Button) findViewById(R.id.btn_m15i02_query);
		queryButton.setOnClickListener(this);
		resmsButton = (Button) findViewById(R.id.btn_m15i02_resms);
		resmsButton.setOnClickListener(this);
		hidsmsButton = (Button) findViewById(R.id.btn_m15i02_hidsms);
		hidsmsButton.setOnClickListener(this);
		verifyCodeEdit = (EditText) findViewById(R.id.edt_m15i02_verify);
		// The code is limited to 6 characters and upper-cased as it is typed.
		verifyCodeEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(6),
				new InputFilter.AllCaps()
		});
	}
	
	private void verifyCode() {
		// Collects the names of missing fields; an empty string means nothing is missing.
		String tEr = "";
		if (verifyCodeEdit.getText().toString().trim().length() == 0)
			tEr = tEr + getResources().getString(R.string.verify_hint);

		if (!tEr.equals("")) {
			alertHelper.show(getString(R.string.please_input_this) + tEr);
			return;
		}
		
		// Check before increment: with counts 0, 1, 2 and 3 the request goes out and the count
		// becomes 1 to 4; the fifth submission sees 4 and only shows the error.
		if (this.attemptCount > 3) {
			alertHelper.show(AppUtils.getMessage(getApplicationContext(), "ErrUser", getString(R.string.verifyErrorMsg)), null);
			return;
		} else {
			this.attemptCount++;
		}

		// A new service object per request; the Handler reads its errorCode and errorMessage after
		// the worker has run.
		final CCallWebServices webService = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

		// Created on the UI thread, so handleMessage runs there and may dismiss the dialog and
		// show alerts.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// A non-empty errorCode is reported and stops processing, whatever memberResult
				// holds.
				if (!webService.errorCode.equals("")) {
					alertHelper.show(AppUtils.getMessage(getApplicationContext(), "ErrUser", webService.errorMessage), null);
				} else {
					if (msg.what == 0) {
						try {
							// memberResult is set by the worker thread before it posts message 0,
							// so it is read here only after the request returns; null (a wrong
							// code) saves nothing, shows the service's message and stays.
							if (memberResult != null && memberDataStore != null) {
								memberDataStore.saveUser(memberResult);
								if (memberDataStore.isLoggedIn()) {
									goToMenu();
								}
							} else {
								alertHelper.show(webService.errorMessage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				String v = verifyCodeEdit.getText().toString().trim();
				memberResult = webService.getPersonalCheckResult(hospitalCode, v, activityContext);
				if (memberResult != null) {
					// The member's doctorName is overwritten with the ID number before the Handler
					// saves it.
					memberResult.doctorName = idNumber;
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * With CLEAR_TOP|SINGLE_TOP, a menu already on the stack gets the new extras through
	 * onNewIntent; finish removes this screen so back does not return to it.
	 */
	private void goToMenu() {
			Bundle bundle = new Bundle();
			bundle.putString("hospital", hospitalCode);
			bundle.putString("hospitalName", hospitalName);
			bundle.putSerializable("fastVal", fastFuncType);

			Intent intent = new Intent(this, M15_I02_Member_Menu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(bundle);
			this.startActivity(intent);
			finish();

		
	}
	
	private void goToBanner() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		
		Intent intent = new Intent(this, ThreeBannerMenu.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		this.startActivity(intent);
		finish();
	}

	/**
	 * Uses the ID and birthday from the intent, not typed input; if either is empty, their names
	 * are listed one per line and no request is made.
	 */
	private void checkIdentity() {
		String tId = idNumber;
		String tB = birthday;
		// 判斷是否身分證字號及生日有值
		String tEr = "";
		if (tId.length() == 0)
			tEr = tEr + getResources().getString(R.string.id_number);

		if (tB.length() == 0) { // 此處未判斷是否為數字及值範圍
			if (!tEr.equals(""))
				tEr = tEr + "\n";
			tEr = tEr + getResources().getString(R.string.PleaseInputBirthday);
		}

		if (!tEr.equals("")) {
			alertHelper.show(getString(R.string.please_input_this) + tEr);
			return;
		}

		final CCallWebServices webService = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading),
				true);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				progressDialog.dismiss();
				if (!webService.errorCode.equals("")) {
					alertHelper.show(AppUtils.getMessage(getApplicationContext(), "ErrUser",
							webService.errorMessage), null);
				} else {
					if (msg.what == 0) {
						// After a successful check, the resend button is hidden and replaced by
						// the disabled hidden button, so it cannot be pressed again on this
						// screen.
						if (verified == true) {
							resmsButton.setEnabled(false);
							resmsButton.setVisibility(View.GONE);
							hidsmsButton.setEnabled(false);
							hidsmsButton.setVisibility(View.VISIBLE);
						} else {
							alertHelper.show("查無個人資訊!!");
						}
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				String id = idNumber;
				String birth = birthday;
				verified = webService.checkPersonal(hospitalCode, id, birth, activityContext);
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	/**
	 * The default back handling finishes this screen, and the banner is then started with
	 * CLEAR_TOP.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goToBanner();
	}

}
