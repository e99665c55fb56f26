/*
 * Shows a bound card's number, bank and type as passed in the extras, and lets the user delete
 * that card. deleteCard starts a background thread that stores the removal result in deleted and
 * posts message 1 to a main-thread Handler. The Handler dismisses the progress dialog and then
 * shows the service error, returns to the card menu when deleted is true, or shows a failure
 * dialog.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I06_Pay_Card_Detial extends ActivityMemberAuthority implements View.OnClickListener {

	private MessageDialog messageHelper;
	/**
	 * cardNo is the key sent to removeMemberCard; cardNumber, bankName and cardType are only
	 * shown.
	 */
	protected String bankName,cardNo ,cardNumber,cardType,hospitalId,hospitalName8;
	private TextView numberText,bankText,typeText;
	private ProgressDialog progressDialog;
	private Button deleteButton;
	private Boolean offline = false;
	/**
	 * Written by the worker thread and read by the Handler once message 1 arrives.
	 */
	protected Boolean deleted;
	public void deleteCard() {

		final CCallWebServices webService = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// The branches below run only when validateBinding returns false.
				if (!validateBinding(webService,messageHelper,progressDialog)) {
					// A non-empty service errorCode takes precedence and ends handling before
					// deleted is looked at.
					if (!webService.errorCode.equals("")) {
						messageHelper.showDialog(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage),null);
						return;
					}
					if (deleted) {
						goToMenu();
					}
					else
					{
						messageHelper.showDialog(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", "新增異常!!"),null);
					}
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				// When the "pay" flag set offline, runTestCase supplies the result instead of a
				// removal call.
				if (!offline)
					deleted = webService.removeMemberCard(hospitalId,memberId,cardNo,memberRecord,activityContext);
				else
					deleted = webService.runTestCase();
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * CLEAR_TOP brings back the existing card menu with the same hospital extras, and finish drops
	 * this screen so Back cannot return to a deleted card.
	 */
	public void goToMenu(){
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName", hospitalName8);
		bundle.putSerializable("fastVal",memberFuncType);
		Intent i = new Intent(M17_I06_Pay_Card_Detial.this, M17_I03_Pay_Card_Menu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		switch (btnId) {
			case R.id.btn_m17i06_delete:
				deleteCard();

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
		hospitalId = bundle.getString("hospital");
		hospitalName8 = bundle.getString("hospitalName");
		cardNo = bundle.getString("cardNo");
		cardNumber = bundle.getString("cardNumber");
		bankName = bundle.getString("bankName");
		bundle.getString("bankCode");
		cardType = bundle.getString("cardType");
		bundle.getString("cardStatus");
		setContentView(R.layout.m17_i06_pay_card_detial);
		TitleBar bar = new TitleBar(this);
		bar.setTitle(R.string.PayCardBinding);
		messageHelper = new MessageDialog(activityContext);
		deleteButton = (Button) findViewById(R.id.btn_m17i06_delete);
		deleteButton.setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.txt_m17i06_txt1);
		numberText.setText(cardNumber);
		bankText = (TextView) findViewById(R.id.txt_m17i06_txt2);
		bankText.setText(bankName);
		typeText = (TextView) findViewById(R.id.txt_m17i06_txt3);
		typeText.setText(cardType);
	}

}
