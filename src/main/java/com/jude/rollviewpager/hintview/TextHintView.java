/*
 * Page indicator that shows the position as text such as "3/7" instead of dots.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TextHintView extends TextView implements com.jude.rollviewpager.a_2 {

    public TextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // number of pages
    private int b;

    @Override
    public void a(int count, int gravity) {
        b = count;
        setTextColor(Color.WHITE);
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
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        // current is zero-based, so with b = 7 and current 2 this shows "3/7". There is no range
        // check, so any index is shown as given.
        setText((current + 1) + "/" + b);
    }
    
}
