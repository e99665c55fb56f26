/*
 * Resets the login form. It empties the identity, password, all three card parts and the typed
 * code, hides the card fields behind the hint, unticks remember-card and draws a new code.
 */
package com.calvazo.mhbsdk;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    private CardLoginActivity owner;

    ClearClickListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        this.owner.identityInput.setText("");
        this.owner.passwordInput.setText("");
        this.owner.cardNoHint.setVisibility(0);
        this.owner.cardNoInputLayout.setVisibility(8);
        this.owner.cardPart1Input.setText("");
        this.owner.cardPart2Input.setText("");
        this.owner.cardPart3Input.setText("");
        this.owner.validationCodeInput.setText("");
        // With the box unticked, the next successful login stores an empty card number.
        this.owner.rememberCardCheck.setChecked(false);
        if (this.owner.validationCodeView != null) {
            this.owner.validationCodeView.refresh();
        }
    }
}
