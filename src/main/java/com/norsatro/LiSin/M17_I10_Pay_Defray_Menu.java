/*
 * Acts as the payment hub: three buttons open the pending-bill list, the QR scan screen or the
 * related-payment query. Each target receives the hospital id, the hospital name and
 * memberFuncType in its extras. The scan button goes through checkCameraPermission first: with the
 * camera permission granted it opens the scanner directly, and otherwise it requests the
 * permission with code 1. onRequestPermissionsResult then runs the check again after a grant, so
 * the scanner opens once the user allows it.
 */
package com.norsatro.LiSin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norsatro.LiSin.util.view.TitleBar;

/**
 * 繳費功能-繳費
 *
 */
public class M17_I10_Pay_Defray_Menu extends ActivityMemberAuthority implements View.OnClickListener  {

	private Button myButton,barcodeButton,relatedButton;
	protected String hospitalId,hospitalName9;
	/**
	 * Unlike the card screens, none of these openers calls finish, so Back from the target returns
	 * to this menu.
	 */
	public void openQrScan() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName",hospitalName9);
		bundle.putSerializable("fastVal",memberFuncType);
		Intent i;
		i = new Intent(M17_I10_Pay_Defray_Menu.this, M17_I12_Pay_Defray_Scan_QRCode.class);
		/* callback 此 activity時 不重新產生新的 activity */
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
	}

	public void openPendingList() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName",hospitalName9);
		bundle.putSerializable("fastVal",memberFuncType);
		Intent i;
		i = new Intent(M17_I10_Pay_Defray_Menu.this, M17_I11_Pay_Defray_Pending_List.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
	}

	public void openRelatedQuery() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital",hospitalId);
		bundle.putString("hospitalName",hospitalName9);
		bundle.putSerializable("fastVal",memberFuncType);
		Intent i = new Intent(M17_I10_Pay_Defray_Menu.this, M17_I31_Related_Pay_Defray_Pending_Query.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {
		int btnId = view.getId();
		switch (btnId) {
			case R.id.btn_m17i10_pay_defray_my:
				openPendingList();
				break;


			case R.id.btn_m17i10_pay_defray_barcode:
				// The scan screen is reached only through the permission check.
				checkCameraPermission();
				break;

			case R.id.btn_m17i10_related_pay_defray:
				openRelatedQuery();
				break;

			default:
				break;
		}
	}

	private void checkCameraPermission() {
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = new String[]{Manifest.permission.CAMERA};
			// Request code 1 must match the case handled in onRequestPermissionsResult; any other
			// code is ignored there.
			ActivityCompat.requestPermissions(this, permissions, 1);
		} else {
			openQrScan();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
		switch (requestCode) {
			case 1:
				// An empty result array, as when the request is interrupted, is treated the same
				// as a denial.
				if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(M17_I10_Pay_Defray_Menu.this, "已經拿到相機權限囉!", Toast.LENGTH_SHORT).show();
					// Running the check again rather than opening the scanner directly means the
					// scanner opens only once checkSelfPermission confirms the grant.
					checkCameraPermission();
				} else {
					Toast.makeText(M17_I10_Pay_Defray_Menu.this, "尚未取得相機權限!", Toast.LENGTH_SHORT).show();
				}
				break;
		}
		// The result is passed on to the base class after local handling, whatever the request
		// code.
		super.onRequestPermissionsResult(requestCode, permission, grantResult);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup stops if the base onCreate has already started finishing the activity.
		if (isFinishing()) return;
		/* 取得 callback parameter */
		Bundle bundle = getIntent().getExtras();
		hospitalId = bundle.getString("hospital");
		hospitalName9 = bundle.getString("hospitalName");
		setContentView(R.layout.m17_i10_pay_defray_menu);
		TitleBar bar = new TitleBar(this);
		bar.setTitle(R.string.PayOnline);

		myButton = (Button) findViewById(R.id.btn_m17i10_pay_defray_my);
		myButton.setOnClickListener(this);

		barcodeButton = (Button) findViewById(R.id.btn_m17i10_pay_defray_barcode);
		barcodeButton.setOnClickListener(this);

		relatedButton = (Button) findViewById(R.id.btn_m17i10_related_pay_defray);
		relatedButton.setOnClickListener(this);
	}
}
