package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * 繳費功能-掃描繳費條碼
 * Scans a payment code with the zxing scanner and opens the confirm screen for it, which comes
 * back here ("scanQRCode") to scan again. Cancelling the scan closes this screen.
 */
public class M17_I12_Pay_Defray_Scan_QRCode extends ActivityMemberAuthority {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) return;
		new IntentIntegrator(this).setPrompt(getString(R.string.m17_i10_pay_defray_barcode)).initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scan != null && scan.getContents() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("hospital", hospitalCode);
			bundle.putString("hospitalName", hospitalName);
			bundle.putSerializable("fastVal", memberFuncType);
			bundle.putString("dateseq", scan.getContents());
			bundle.putString("backActivity", "scanQRCode");
			Intent intent = new Intent(this, M17_I13_Pay_Defray_Confirm.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}
}
