/*
 * The member menu, built on ActivityMemberAuthority, whose hospitalCode, hospitalName,
 * memberFuncType, memberSession and pushData fields it reads. Each button opens a feature screen
 * with the hospital, hospital name and memberFuncType as fastVal, and leaves the menu on the stack
 * so back returns here. When memberFuncType is set, onCreate opens the matching screen at once. A
 * badge shows the unread notification count and is refreshed when the menu is built and on every
 * resume. Logout clears the member session and returns to the registration screen.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.notification.PersonalNotificationManager;
import com.norsatro.LiSin.util.view.TitleBar;

/**
 * 註冊會員入口畫面
 */
public class M15_I02_Member_Menu extends ActivityMemberAuthority implements
		View.OnClickListener {

	/**
	 * Source of the unread count shown on the badge; it is created in onCreate before bindButtons,
	 * which reads it.
	 */
	private PersonalNotificationManager notificationCountStore = null;
	private TextView badgeView;

	@Override
	public void onClick(View v) {
		// Each button ID maps to one opener; IDs not listed are ignored.
		switch (v.getId()) {
		case R.id.btn_m15i00_personal_notification:
			openNotificationHistory();
			break;
		case R.id.btn_m15i00_health_website:
			openHealthWeb();
			break;
		case R.id.btn_m15i00_pay:
			openPay();
			break;
		case R.id.btn_m15i00_tocc:
			openTocc();
			break;
		case R.id.btn_m15i00_logout:
			logout();
			break;
		case R.id.btn_m15i00_reg_list:
			openRegQueryList();
			break;
		case R.id.btn_m15i00_ebook_menu:
			openEbookMenu();
			break;
		default:
			break;
		}

	}

	/**
	 * 開啟圖文選單
	 */
	private void openEbookMenu() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);

		Intent intent = new Intent(this, M21_I01_Ebook_Menu.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}
	/**
	 * 開啟健康網
	 */
	private void openHealthWeb() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);
		
		Intent intent = new Intent(this, M20_I01_Health_Member_Web_Index.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 開啟費用查詢列表
	 */
	private void openPay() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);

		Intent intent = new Intent(this, M17_I01_Pay_Index.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 開啟通知歷史訊息
	 */
	private void openNotificationHistory() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);

		Intent intent = new Intent(this, M19_I11_Personal_Notification_History.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 開啟註冊查詢列表
	 */
	private void openRegQueryList() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);
		// pushData adds its own extras, and the returned bundle replaces the one built above
		// before it is attached to the intent.
		bundle = pushData.toBundle(bundle);

		Intent intent = new Intent(this, M04_I34_Personal_Reg_Query_List.class);
		intent.putExtras(bundle);
		this.startActivity(intent);

		// Runs only on this path, after the list screen has been started.
		resetMemberType();
	}

	/**
	 * 開啟TOCC
	 */
	private void openTocc() {
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		bundle.putSerializable("fastVal", memberFuncType);

		Intent intent = new Intent(this, M16_I01_M_TOCC_Quest.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * CLEAR_TOP returns to an existing banner screen, dropping the screens above it, and finish
	 * ends the menu.
	 */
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
	 * The session is cleared before the notification manager runs verify, so verify works on the
	 * logged-out state. The registration screen then replaces the menu.
	 */
	private void logout() {
		memberSession.clearUser();
		new PersonalNotificationManager(activityContext).verify();
		
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalCode);
		bundle.putString("hospitalName", hospitalName);

		Intent intent = new Intent(this, M15_I00_Member_Reg.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		this.startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already begun finishing the activity, no layout or buttons are
		// set up.
		if (isFinishing()) return;
		setContentView(R.layout.m15_i00_member_menu);

		TitleBar tb = new TitleBar(this);
		tb.setTitle(R.string.member_menu);
		
		notificationCountStore = new PersonalNotificationManager(activityContext);
		
		bindButtons();
		if(memberFuncType != null) { // 快速查詢進來時直接開啟對應功能
			switch (memberFuncType) {
			case Pay:
				openPay();
				break;
			case TOCC:
				openTocc();
				break;
			case PersonalRegQueryDetail:
			// Both the detail and list query types open the list screen.
			case PersonalRegQuery:
				openRegQueryList();
				break;
			case HealthMemberWebApp:
				openHealthWeb();
				break;
			case PersonalNotificationHistory:
				openNotificationHistory();
				break;
			case EbookMenu:
				openEbookMenu();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Must run after setContentView, because every view is found by ID. Every button is made
	 * visible and bound here, and the badge view is set before refreshBadge reads it.
	 */
	void bindButtons() {
		Button button;
		button = (Button) findViewById(R.id.btn_m15i00_personal_notification);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_health_website);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_tocc);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_pay);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_reg_list);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_ebook_menu);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.btn_m15i00_logout);
		button.setOnClickListener(this);
		button.setVisibility(View.VISIBLE);

		badgeView = (TextView) findViewById(R.id.cb_member);
		refreshBadge();
	}

	/**
	 * A count of 0 or less hides the badge. For example, 3 shows "3" and 12 shows "9".
	 */
	public void refreshBadge() {
		int count = notificationCountStore.getUnreadCount();
		if (count <= 0) {
			// The text is updated even when the badge is hidden.
			badgeView.setText(String.format("%d", count));
			badgeView.setVisibility(View.GONE);
		} else {
			if(count >= 10) {
				// 十則以上固定顯示 9
				count = 9;
			}
			badgeView.setText(String.format("%d", count));
			badgeView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the count when returning from another screen, such as the notification history,
		// so the badge matches the stored unread count.
		refreshBadge();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A menu already on the stack (CLEAR_TOP|SINGLE_TOP after a new login) is built again from
		// the new intent, so its fastVal opens the asked-for screen.
		super.onNewIntent(intent);
		setIntent(intent);
		recreate();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the menu, and the banner screen is then started.
		super.onBackPressed();
		goToBanner();
	}
	
}
