/*
 * Shows the payment menu, whose three buttons open card management, online payment or the
 * transaction history. onCreate stores the hospital code and name from the launching intent, and
 * each opener sends them, together with memberFuncType, as the same extras to the chosen screen.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I02_Pay_Menu extends ActivityMemberAuthority implements View.OnClickListener {

	protected String hospitalCode3;
	protected String hospitalName5;

	protected Button cardManagementButton;
	protected Button onlinePayButton;
	protected Button transactionRecordButton;

		
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		// Stops early when super.onCreate leaves the activity finishing, so no extras are read for
		// a closing screen.
		if (isFinishing()) return;
		Bundle fromBundle = getIntent().getExtras();
		hospitalCode3 = fromBundle.getString("hospital");
		hospitalName5 = fromBundle.getString("hospitalName");
		
		setContentView(R.layout.m17_i02_pay_menu);
		TitleBar tb=new TitleBar(this);
		tb.setTitle(R.string.Payment);

		cardManagementButton = (Button)findViewById(R.id.btn_m17i02_pay_card_management);
		cardManagementButton.setOnClickListener(this);
		
		onlinePayButton = (Button)findViewById(R.id.btn_m17i02_pay_online);
		onlinePayButton.setOnClickListener(this);
		
		transactionRecordButton = (Button)findViewById(R.id.btn_m17i02_transaction_record);
		transactionRecordButton.setOnClickListener(this);
	}
	
	/**
	 * Each opener uses CLEAR_TOP but does not finish, so back from the opened screen returns to
	 * this menu.
	 */
	private void openCardManagement(){
    	Bundle toBundle = new Bundle();    	
    	toBundle.putString("hospital",hospitalCode3);    	
    	toBundle.putString("hospitalName",hospitalName5);
    	toBundle.putSerializable("fastVal",this.memberFuncType);
		Intent it = new Intent(this, M17_I03_Pay_Card_Menu.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    	
		it.putExtras(toBundle);
    	startActivity(it);    	
	}
	
	private void openOnlinePay(){
    	Bundle toBundle = new Bundle();    	
    	toBundle.putString("hospital",hospitalCode3);    	
    	toBundle.putString("hospitalName",hospitalName5);
    	toBundle.putSerializable("fastVal",this.memberFuncType);
		// Same extras as the card-management opener; only the target screen differs.
		Intent it = new	Intent(M17_I02_Pay_Menu.this, M17_I10_Pay_Defray_Menu.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    	
		it.putExtras(toBundle);
    	startActivity(it);
	}

	private void openTransactionRecord(){
    	Bundle toBundle = new Bundle();    	
    	toBundle.putString("hospital",hospitalCode3);    	
    	toBundle.putString("hospitalName",hospitalName5);
    	toBundle.putSerializable("fastVal",this.memberFuncType);
		// Same extras again, sent to the transaction-history screen.
		Intent it = new	Intent(M17_I02_Pay_Menu.this, M17_I21_Pay_Transaction_History.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    	
		it.putExtras(toBundle);
    	startActivity(it);
	}

    /**
     * Dispatches by view id; any id other than the three buttons is ignored.
     */
    public void onClick(View view){
    	
    	switch(view.getId()) {
    		case R.id.btn_m17i02_pay_card_management:
    			openCardManagement();
    			break;    		
    		case R.id.btn_m17i02_pay_online:
    			openOnlinePay();
    			break;
    		case R.id.btn_m17i02_transaction_record:
    			openTransactionRecord();
    			break;
    	}
    }
}
