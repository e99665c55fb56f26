/*
 * First-run setup: a ViewPager shows one inflated settings page that holds an auto-save toggle and
 * a finish button. On create it asks for camera, storage and location permissions, and asks once
 * more for location alone if the first request leaves it ungranted. With the network available,
 * tapping finish stores regAutoSave as Y or N, saves the resource hospital as the selected one and
 * opens ThreeBannerMenu, ending this activity.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class M00_I01_FirstTimeRun extends ActivityParent implements View.OnClickListener, ViewPager.OnPageChangeListener {
	EncryptedPrefs prefs ;
	private Button finishButton;
	private ToggleButton autoSaveToggle;
	private List<View> pages;
	private GuidePagerAdapter pagerAdapter;
	private ViewPager guidePager;
	private int currentPage;
	private ImageView[] pageIndicators;

	public M00_I01_FirstTimeRun() {
	}

	/**
	 * Saves the hospital as selected, passes its id and name as the "hospital" and "hospitalName"
	 * extras to ThreeBannerMenu with request code 168, then finishes.
	 */
	private void openMainMenu(String hospitalId, String hospitalName) {
		this.prefs.putEncrypted("selectHospitalID", hospitalId);
		this.prefs.putEncrypted("selectHospitalName", hospitalName);
		Bundle openHospitalBundle = new Bundle();
		openHospitalBundle.putString("hospital", hospitalId);
		openHospitalBundle.putString("hospitalName", hospitalName);
		Intent openHospitalintent = new Intent(this, ThreeBannerMenu.class);
		openHospitalintent.putExtras(openHospitalBundle);
		this.startActivityForResult(openHospitalintent, 168);
		this.finish();
	}

	private boolean hasLocationPermission() {
		return this.hasPermission("android.permission.ACCESS_FINE_LOCATION");
	}

	private boolean hasPermission(String permission) {
		// 0 is PackageManager.PERMISSION_GRANTED.
		return ContextCompat.checkSelfPermission(this, permission) == 0;
	}
	/**
	 * When offline, shows the Err01 message and returns false, so onClick ignores the tap.
	 */
	private boolean checkNetworkWithWarning() {
		if(!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
			MessageDialog msgDialog = new MessageDialog(context);
			msgDialog.showMessage(AppUtils.getErrorMessage(context, "Err01", ""));
			return false;
		} else {
			return true;
		}
	}

	private void requestStartupPermissions() {
		// Request code 12 is the one onRequestPermissionsResult checks before asking again for
		// location.
		ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"}, 12);
	}

	private void selectPage(int newPage) {
		// Ignores pages outside 0..1 and a reselect of the current page. The new page's indicator
		// is disabled and the old one re-enabled, so the disabled dot marks the current page.
		if(newPage >= 0 && newPage <= 1 && this.currentPage != newPage) {
			this.pageIndicators[newPage].setEnabled(false);
			this.pageIndicators[this.currentPage].setEnabled(true);
			this.currentPage = newPage;
		}

	}
	private void finishSetup() {
		prefs = EncryptedPrefs.getInstance(context);
		// Checked stores "Y" and unchecked "N"; either value is non-empty, so LisinActivity stops
		// sending the user here.
		String saveSetting = this.autoSaveToggle.isChecked()?"Y":"N";
		prefs.putEncrypted("regAutoSave", saveSetting);
		this.openMainMenu(this.getString(R.string.hospital_id), this.getString(R.string.hospital_title));
		this.finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		this.selectPage(i);
	}

	@Override
	public void onClick(View v) {
		if(!this.checkNetworkWithWarning()) {
		} else {
			switch(v.getId()) {
				case R.id.btn_m00i01_finish:
					this.finishSetup();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.m00_i01_first_time_run);
		// The settings page is inflated without a parent and becomes the pager's only page; its
		// own title bar gets the rpvSetting text and hides the left button.
		View view2 = this.getLayoutInflater().inflate(R.layout.m00_i01_first_time_run_02, (ViewGroup)null);
		if(view2 != null) {
			TextView titleText = (TextView) view2.findViewById(R.id.title);
			titleText.setText(this.getString(R.string.rpvSetting));
			Button button = (Button)view2.findViewById(R.id.left);
			button.setVisibility(View.GONE);
		}

		this.pages = new ArrayList();
		this.pages.add(view2);
		this.autoSaveToggle = (ToggleButton)view2.findViewById(R.id.btn_m00i01_autosave);
		this.finishButton = (Button)view2.findViewById(R.id.btn_m00i01_finish);
		this.finishButton.setOnClickListener(this);
		this.pagerAdapter = new GuidePagerAdapter();
		this.guidePager = (ViewPager)this.findViewById(R.id.p_m00i01_guidepage);
		this.guidePager.setAdapter(this.pagerAdapter);
		this.guidePager.addOnPageChangeListener(this);
		this.requestStartupPermissions();
		prefs = EncryptedPrefs.getInstance(context);
		String isServerTokenId = prefs.getDecryptedOrDefault("serverTokenId","0");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Asks again for location alone when request code 12 returns without it.
		if(requestCode == 12 && !this.hasLocationPermission()) {
			// The follow-up uses code 2, so its result fails the check above and location is not
			// requested a third time.
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2);
		}

	}
	/**
	 * Serves the prebuilt views in pages; each view is its own key object, which isViewFromObject
	 * matches by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private GuidePagerAdapter() {
		}

		@Override
		public int getCount() {
			return M00_I01_FirstTimeRun.this.pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Adds the page at child index 0 and returns that same view as its key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView((View)M00_I01_FirstTimeRun.this.pages.get(position), 0);
			return M00_I01_FirstTimeRun.this.pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)M00_I01_FirstTimeRun.this.pages.get(position));
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

	}
}
