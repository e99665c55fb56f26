/*
 * Shows a prescription screen whose buttons open M03_I15_Reg_Confirm with the hospital ID, an
 * empty patient number and the trimmed, uppercased ID number. Both click paths build the same
 * extras.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

public class M12_I01_Prescription_selected extends ActivityParent implements
View.OnClickListener {
	
	private Button okButton;
	private String idNumber;
	private String hospitalId;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m12_i01_prescription_selected);
		
		final TitleBar titleBar = new TitleBar(this);
		titleBar.showTitleRes(R.string.prescription,null);

		okButton = (Button) findViewById(R.id.btn_m03i16_reg_ok);
		okButton.setOnClickListener(this);	
		
				
	}
	
	@Override
	public void onClick(View v){ 
		
		switch(v.getId()){
		
        // The scan button leads to the same confirmation screen with the same extras as the OK
        // button.
        case R.id.btn_scan_barcode:
            openRegConfirmFromScan();

            break;
			
		case R.id.btn_m03i16_reg_ok:
			openRegConfirm();
			break;
		}
		
	}

	private void openRegConfirm() {
		// A null ID is sent as an empty string.
		String upperT = idNumber == null ? "" : idNumber.toUpperCase().trim();
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("patNumber", "");
		bundle.putString("idNumber", upperT);
		
		Intent intent = new Intent(this, M03_I15_Reg_Confirm.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	// Open registration confirmation from the barcode scan button.
	private void openRegConfirmFromScan() {
		// Unlike openRegConfirm, this path uppercases directly, so idNumber must be non-null here.
		String upperT = idNumber.toUpperCase().trim();
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("patNumber", "");
		bundle.putString("idNumber", upperT);
		
		Intent intent = new Intent(this, M03_I15_Reg_Confirm.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
