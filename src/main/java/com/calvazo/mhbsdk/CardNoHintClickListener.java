/*
 * Reveals the card-number fields when the hint is tapped, swapping the hint for the input layout
 * and focusing the first part so typing can begin.
 */
package com.calvazo.mhbsdk;

import android.view.View;

final class CardNoHintClickListener implements View.OnClickListener {
    private CardLoginActivity owner;

    CardNoHintClickListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        this.owner.cardNoHint.setVisibility(8);
        this.owner.cardNoInputLayout.setVisibility(0);
        this.owner.cardPart1Input.requestFocus();
    }
}
