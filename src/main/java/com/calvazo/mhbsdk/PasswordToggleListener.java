/*
 * Switches the three card-number parts between plain text and masked, swaps the eye icon to match,
 * and reapplies masking through applyPasswordMask.
 */
package com.calvazo.mhbsdk;

import android.view.View;

final class PasswordToggleListener implements View.OnClickListener {
    private CardLoginActivity owner;

    PasswordToggleListener(CardLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The flag lives on the activity, so the state is kept across taps; when shown, the icon
        // becomes the no-see image.
        if (this.owner.cardNumberVisible) {
            this.owner.cardNumberVisible = false;
            this.owner.passwordToggleIcon.setImageResource(R.drawable.nhisdk_icon_see);
        } else {
            this.owner.cardNumberVisible = true;
            this.owner.passwordToggleIcon.setImageResource(R.drawable.nhisdk_icon_no_see);
        }
        this.owner.applyPasswordMask(this.owner.cardNumberVisible);
    }
}
