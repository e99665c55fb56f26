/*
 * Draws a new validation code on tap; any code already typed stays and is checked against the new
 * one.
 */
package com.calvazo.mhbsdk;

import android.view.View;

final class ValidationCodeRefreshListener implements View.OnClickListener {
    private CardLoginActivity owner;

    ValidationCodeRefreshListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        this.owner.validationCodeView.refresh();
    }
}
