/*
 * A row of dot views that marks the current page of a pager. a(count, gravity) rebuilds the row:
 * it clears the children, sets the alignment, gets the two drawables from the subclass's a() and
 * b(), adds one ImageView per page and highlights the first. setCurrent then moves the highlight.
 * Subclasses supply only the two drawables.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class ShapeHintView extends LinearLayout implements com.jude.rollviewpager.a_2 {
    public ShapeHintView(Context context) {
        super(context);
    }

    public ShapeHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // number of dots
    private int c = 0;
    // index of the highlighted dot
    private int d = 0;
    // dot views
    private ImageView[] b;
    // drawable of the highlighted dot
    private Drawable f;
    // drawable of the other dots
    private Drawable e;

    @Override
    public void a(int count, int gravity) {
        removeAllViews();
        // Resets the highlight index so that setCurrent(0) never touches an index from the
        // previous, possibly longer, array.
        d = 0;
        setOrientation(HORIZONTAL);
        // 0 = left, 1 = center, 2 = right
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
        }
        this.c = count;
        b = new ImageView[count];
        f = a();
        e = b();
        for (int i=0;i<count;i++){
            b[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(10,0,10,0);
            b[i].setLayoutParams(params);
            // Every plain dot shares the one drawable e.
            b[i].setBackgroundDrawable(e);
            addView(b[i]);
        }
        // With count 0 the range check fails (0 > -1), so no dot is highlighted.
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // Out-of-range indexes are ignored; with 5 dots only 0 to 4 act. Otherwise the old dot is
        // reset before the new one is highlighted.
        if (current < 0 || current > c - 1) return;
        b[d].setBackgroundDrawable(e);
        b[current].setBackgroundDrawable(f);
        d = current;
    }

    /** Drawable for the dots that are not highlighted. */
    public abstract Drawable b();

    /** Drawable for the highlighted dot. */
    public abstract Drawable a();

}
