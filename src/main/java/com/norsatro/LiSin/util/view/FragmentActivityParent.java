package com.norsatro.LiSin.util.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that show fragments.
 */
public class FragmentActivityParent extends FragmentActivity {
	public View findView(int id) {
		return findViewById(id);
	}
}
