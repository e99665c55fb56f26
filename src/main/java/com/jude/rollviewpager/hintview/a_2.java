/*
 * Concrete ShapeHintView whose dots are filled with two colors chosen by the caller.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.e_2;

public class a_2 extends ShapeHintView {
    // color of the highlighted dot
    private int g;
    // color of the other dots
    private int h;

    public a_2(Context context, int selectedColor, int normalColor) {
        super(context);
        this.g = selectedColor;
        this.h = normalColor;
    }

    @Override
    public Drawable b() {
        // Each call builds a new drawable with side 8 and corner radius 4, each passed through
        // e_2.a.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(h);
        drawable.setCornerRadius(e_2.a(getContext(),4.0F));
        drawable.setSize(e_2.a(getContext(),8.0F),e_2.a(getContext(),8.0F));
        return drawable;
    }

    @Override
    public Drawable a() {
        // Same shape as b(), differing only in the selected color g.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(g);
        drawable.setCornerRadius(e_2.a(getContext(),4.0F));
        drawable.setSize(e_2.a(getContext(),8.0F),e_2.a(getContext(),8.0F));
        return drawable;
    }
    
}
