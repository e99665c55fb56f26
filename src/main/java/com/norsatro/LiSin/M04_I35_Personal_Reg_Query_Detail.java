package com.norsatro.LiSin;

import android.os.Bundle;

import com.norsatro.LiSin.presenter.RegQueryDetailPresenter;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

/**
 * One registration of the logged-in member (M04_I34_Personal_Reg_Query_List) or of a saved
 * reminder: the screen and presenter of M04_i25_Reg_Query_Detail, in its notify form.
 */
public class M04_I35_Personal_Reg_Query_Detail extends ActivityParent {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m04_i25_qry_reg_detail);
		new TitleBar(this).setTitleText(R.string.detailInfo);
		new RegQueryDetailPresenter(true, this, context, new MessageDialog(context)).loadIntent(getIntent());
	}
}
