package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that shows a family member's photo.
 */
public class CircleTextImageView extends ImageView {
	public CircleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
