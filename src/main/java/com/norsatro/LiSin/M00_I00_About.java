/*
 * Shows the about screen with the title bar, the installed version name, and two text links that
 * open web pages through a VIEW intent.
 */
package com.norsatro.LiSin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsatro.LiSin.util.view.TitleBar;

public class M00_I00_About extends Activity implements View.OnClickListener{
	public M00_I00_About() {
	}
	/**
	 * Starts a plain VIEW intent; ActivityNotFoundException is not caught here, so a device with
	 * nothing to handle the URL throws.
	 */
	private void openUrl(String url) {
		Intent intent  = new Intent("android.intent.action.VIEW" ,Uri.parse(url));
		this.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cidt:
				this.openUrl("http://www.vendor.example");
				break;
			case R.id.see_doctor:
				this.openUrl("http://www.booking.example");
				break;
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m00_i00_about);
		TitleBar title = new TitleBar(this);
        title.setTitleRes(R.string.about_system_title_sub);
        TextView vendorLink = (TextView) findViewById(R.id.cidt);
        TextView serviceLink = (TextView) findViewById(R.id.see_doctor);


        vendorLink.setOnClickListener(this);
        serviceLink.setOnClickListener(this);

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		try {
			txtVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch (Exception e){
			// Shown when the version lookup for this package fails.
			txtVersion.setText("unknow");
		}


    }
}
