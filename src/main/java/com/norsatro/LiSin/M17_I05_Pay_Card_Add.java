/*
 * Collects a card number split over four fields, an expiry chosen from a date picker and a
 * three-digit code, and checks that each is filled in before asking the web service, on a
 * background thread, for a card-binding URL. The worker thread stores the result in the url field
 * and posts message 1 to a Handler created on the main thread. The Handler dismisses the progress
 * dialog and then shows the service error, returns to the card menu on a non-empty url, or shows a
 * failure dialog. The cancel button and a successful result both leave through goToMenu.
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

import com.norsatro.LiSin.dataclass.AppointmentSlot;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import lib.datetime.picker.OnDateTimeSetListener;

/**
 * 繳費功能-信用卡綁定
 *
 */
public class M17_I05_Pay_Card_Add extends ActivityMemberAuthority implements View.OnClickListener {

	private MessageDialog messageHelper;
	private EditText cardPart1,cardPart2,cardPart3,cardPart4,code3Input;
	private Button deadlineButton,cancelButton,okButton;
	/**
	 * Chosen expiry in yyyyMMdd form; it stays null until the picker returns a non-empty day, and
	 * submitCard treats null or empty as missing.
	 */
	private String expiry;
	protected String hospitalId,hospitalName7;

	private ProgressDialog progressDialog;
	private AppointmentSlot[] cards;
	/**
	 * Replaced in onCreate by the "pay" authority flag; when true, the worker thread makes no web
	 * call and assigns a fixed non-empty address instead.
	 */
	private Boolean offline = false;
	/**
	 * Written by the worker thread and read by the Handler after message 1 arrives.
	 */
	private String url;

	private void submitCard() {
		String cardNumber = "";
		cardNumber +=cardPart1.getText().toString().trim();
		cardNumber +=cardPart2.getText().toString().trim();
		cardNumber +=cardPart3.getText().toString().trim();
		cardNumber +=cardPart4.getText().toString().trim();

		// Each missing field adds one line, joined by "\n"; for example an empty number and an
		// empty code give two lines and no expiry line. Only the joined length of the four parts
		// is checked, so one filled part is enough to pass.
		String message =cardNumber.length() ==0 ? "請輸入信用卡號": "";
		if( expiry == null || expiry.length() ==0 )
		{
			if (!message.equals(""))
				message = message + "\n";
			message = message + "請輸有效期限";
		}
		if( code3Input.getText().toString().trim().length() ==0) {
			if (!message.equals(""))
				message = message + "\n";
			message = message + "請輸後三碼";
		}

		// Any collected message blocks the request; the progress dialog and the thread start only
		// when all three fields are present.
		if( !"".equals(message) ) {
			messageHelper.showMessage(message);
		}
		else {
			final CCallWebServices webService = new CCallWebServices();
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
			// Created on the main thread inside the click, so handleMessage runs on the UI thread
			// and can touch dialogs and start activities.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					// The steps below run only when validateBinding returns false; when it returns
					// true nothing more is done here.
					if (!validateBinding(webService,messageHelper,progressDialog)) {
						// A non-empty service errorCode is shown and ends handling, before the
						// binding address is looked at.
						if (!webService.errorCode.equals("")) {
							messageHelper.showDialog(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage),null);
							return;
						}
						// A non-null, non-empty url counts as success; anything else shows the
						// failure dialog and keeps the user on this screen.
						if (url != null && url.length() > 0) {
							goToMenu();
						}
						else
						{
							messageHelper.showDialog(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "新增異常!!"),null);
						}
					}
				}
			};

			// The web call runs off the main thread; its only output is the url field plus the
			// Handler message.
			new Thread() {
				@Override
				public void run() {
					String cardNumber = "";
					cardNumber +=cardPart1.getText().toString().trim();
					cardNumber +=cardPart2.getText().toString().trim();
					cardNumber +=cardPart3.getText().toString().trim();
					cardNumber +=cardPart4.getText().toString().trim();

					String deadline =expiry;
					String code = code3Input.getText().toString().trim();

					/* 執行網路存取程序 */
					if (!offline)
						url = webService.getMemberCardBindingUrl(hospitalId,memberId,memberRecord,activityContext);
					else
						url = "https://www.google.com/";

					// Sent after url is assigned, so the Handler always sees this run's value.
					handler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	private void showDatePicker()
	{
		// The picker opens preset with the current expiry, which may still be null.
		AppUtils.DatePickerHelper.showDatePicker(this,expiry,new OnDateTimeSetListener(){
			@Override
			public void onDateSelected(int year, int monthOfYear, String day) {
				// A null or empty day leaves both expiry and the button label unchanged.
				if( day != null && !day.equals("") ) {
					// The same day string is formatted twice from yyyy/MM/dd: yyyyMMdd is stored
					// for the request and yyyy/MM is shown on the button.
					expiry = AppUtils.formatDateWeekdayPattern(M17_I05_Pay_Card_Add.this,day,"yyyy/MM/dd","yyyyMMdd",99);
					String label = AppUtils.formatDateWeekdayPattern(M17_I05_Pay_Card_Add.this,day,"yyyy/MM/dd","yyyy/MM",99);
					deadlineButton.setText(label);
				}
			}
		});

	}

	/**
	 * Passes the hospital id, name and memberFuncType back to the card menu; CLEAR_TOP returns to
	 * the menu instance already in the stack, and finish removes this screen.
	 */
	public void goToMenu(){
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName",hospitalName7);
		bundle.putSerializable("fastVal",memberFuncType);
		Intent i = new Intent(M17_I05_Pay_Card_Add.this,M17_I03_Pay_Card_Menu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		switch (btnId) {
			case R.id.btn_m17i05_deadlineSelector:
				showDatePicker();
				break;

			case R.id.btn_m17i05_cancel:
				goToMenu();
				break;

			case R.id.btn_m17i05_Ok:
				submitCard();
				break;

			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup stops if the base onCreate has already started finishing the activity.
		if (isFinishing()) return;
		offline = authorityFlags.get("pay");
		/* 取得 callback parameter */
		Bundle bundle = getIntent().getExtras();
		// The hospital id and name are carried unchanged into goToMenu.
		hospitalId = bundle.getString("hospital");
		hospitalName7 = bundle.getString("hospitalName");
		setContentView(R.layout.m17_i05_pay_card_add);
		TitleBar bar = new TitleBar(this);
		bar.setTitle(R.string.PayCardBinding);
		messageHelper = new MessageDialog(activityContext);

		cardPart1 = (EditText) findViewById(R.id.edt_m17i05_card_1);
		// Each part is capped at four characters, so the joined number is at most 16 characters.
		cardPart1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		cardPart2 = (EditText) findViewById(R.id.edt_m17i05_card_2);
		cardPart2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		cardPart3 = (EditText) findViewById(R.id.edt_m17i05_card_3);
		cardPart3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		cardPart4 = (EditText) findViewById(R.id.edt_m17i05_card_4);
		cardPart4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

		deadlineButton = (Button) findViewById(R.id.btn_m17i05_deadlineSelector);
		deadlineButton.setOnClickListener(this);
		code3Input = (EditText) findViewById(R.id.edt_m17i05_3_code);
		// The code field is capped at three characters.
		code3Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		cancelButton = (Button) findViewById(R.id.btn_m17i05_cancel);
		cancelButton.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.btn_m17i05_Ok);
		okButton.setOnClickListener(this);
	}
}
