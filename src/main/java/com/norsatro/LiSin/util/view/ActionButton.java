package com.norsatro.LiSin.util.view;

import android.view.View;

/**
 * A button for the title bar: its text (0 for none), its click action and its background (0 for
 * the default one).
 */
public class ActionButton {
	final int textRes;
	final View.OnClickListener listener;
	final int drawableRes;

	public ActionButton(int textRes, View.OnClickListener listener, int drawableRes) {
		this.textRes = textRes;
		this.listener = listener;
		this.drawableRes = drawableRes;
	}
}
