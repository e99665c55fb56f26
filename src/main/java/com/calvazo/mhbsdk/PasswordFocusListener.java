/*
 * Shows the identity number in plain text while its field has focus and masks it with
 * PasswordMaskTransformation once focus leaves, so it stays hidden after typing.
 */
package com.calvazo.mhbsdk;

import android.text.method.HideReturnsTransformationMethod;
import android.view.View;

import com.calvazo.mhbsdk.util.PasswordMaskTransformation;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    private CardLoginActivity owner;

    PasswordFocusListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        this.owner.identityInput.setTransformationMethod(hasFocus ? new HideReturnsTransformationMethod() : new PasswordMaskTransformation());
    }
}
