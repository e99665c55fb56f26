package com.calvazo.mhbsdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

/** The login's validation code: four random digits shown, checked against what the user types. */
public final class ValidationCodeView extends TextView {

    private final Random random = new Random();
    private String code;

    public ValidationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void refresh() {
        code = String.format("%04d", random.nextInt(10000));
        setText(code);
    }

    public boolean validate(String input) {
        return code.equals(input);
    }
}
