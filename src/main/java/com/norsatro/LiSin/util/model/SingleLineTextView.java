package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that keeps its text on one line.
 */
public class SingleLineTextView extends TextView {
	public SingleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
