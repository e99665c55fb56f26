/*
 * Shows one registration's details. onCreate hands the launching Intent, with the extras built by
 * the list screen, to RegQueryDetailPresenter, which fills the views. The activity passes every
 * click on to the presenter.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsatro.LiSin.presenter.RegQueryDetailPresenter;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M04_i25_Reg_Query_Detail extends ActivityParent implements
		View.OnClickListener {
	// Activity 變數
	private RegQueryDetailPresenter detailPresenter;
	private MessageDialog viewHelper;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m04_i25_qry_reg_detail);
		viewHelper = new MessageDialog(context);
		new TitleBar(this).setTitleText(R.string.detailInfo);
		Intent intent = getIntent();
		// The presenter is given this activity, the context and the shared message dialog, and is
		// created before loadIntent reads the extras.
		detailPresenter = new RegQueryDetailPresenter(false, this, context, viewHelper);
		detailPresenter.loadIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (detailPresenter != null) {
			detailPresenter = null;
		}
		detailPresenter = null;
	}

	@Override
	public void onClick(View v) {
		// Every registered click is passed to the presenter.
		detailPresenter.onClick(v);
	}
}
