/*
 * Shows one of two RegRecFragment instances in the fragment1 container as tabs, passing "reg" or
 * "refill" as the "tag" argument. onCreate builds both fragments and shows the register one. Each
 * tab click swaps the two buttons' backgrounds, sets the tag and replaces the displayed fragment,
 * and it does nothing when that fragment is already visible. The title bar is rebuilt on every
 * window focus change.
 */
package com.norsatro.LiSin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.norsatro.LiSin.util.view.FragmentActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

public class ActivityLocalRecord extends FragmentActivityParent {
	
	private Button leftTabButton;
	private Button rightTabButton;
	
	private Fragment registerFragment;
	private Fragment remindersFragment;
	
	private LinearLayout tableLayout;
	
	private androidx.fragment.app.FragmentManager fragmentManager;
	/**
	 * Replaced by a fresh transaction on every showFragment call, because a transaction can be
	 * committed only once.
	 */
	private androidx.fragment.app.FragmentTransaction fragmentTransaction;
	
 
	private void showFragment(Fragment fragment) { 
		fragmentTransaction = fragmentManager.beginTransaction();
		
		fragmentTransaction.replace(R.id.fragment1, fragment);
		
		fragmentTransaction.commit();
		
		// Runs the commit immediately instead of on a later main-loop pass, so isVisible in the
		// click handlers already sees the fragment just shown.
		fragmentManager.executePendingTransactions();

	}
	
	public void clickRegisterButton(View button) {
		
		// Guards against a second tap on the current tab, which would otherwise redo the replace.
		if(registerFragment.isVisible())
			return;
		
		leftTabButton.setBackgroundResource(R.drawable.table_tag_left);
		rightTabButton.setBackgroundResource(R.drawable.table_tag_line);
		
		Bundle bundle = new Bundle();
		bundle.putString("tag", "reg");
		registerFragment.setArguments(bundle);
		showFragment(registerFragment);
	}
	
	public void clickRemindersButton(View button) {		
		
		if(remindersFragment.isVisible())
			return;
		
		leftTabButton.setBackgroundResource(R.drawable.table_tag_line);
		rightTabButton.setBackgroundResource(R.drawable.table_tag_right);
		
		Bundle bundle = new Bundle();
		bundle.putString("tag", "refill");
		remindersFragment.setArguments(bundle);
		showFragment(remindersFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		
		String hospital = b.getString("hospital");
		
		setContentView(R.layout.activity_local_record);
		
		tableLayout = (LinearLayout)findView(R.id.table);
		
		tableLayout.setBackgroundColor(Color.parseColor("#feeff6"));
		leftTabButton = (Button) findView(R.id.btn_tab_register);
		rightTabButton = (Button) findView(R.id.btn_tab_reminders);
		
		// Both tabs use the same fragment class, and only the "tag" argument set before showing
		// tells them apart.
		registerFragment = (Fragment)new RegRecFragment();
		remindersFragment = (Fragment)new RegRecFragment();
		
		fragmentManager = getSupportFragmentManager();
		
		Bundle bundle = new Bundle();
		bundle.putString("tag", "reg");
		registerFragment.setArguments(bundle);
		
		showFragment(registerFragment);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
	    new TitleBar(this).refresh();
	}
}
