/*
 * Moves focus from the second card-number part to the third once the second holds four characters,
 * so typing continues without a tap.
 */
package com.calvazo.mhbsdk;

import android.text.Editable;
import android.text.TextWatcher;

final class CardPart2Watcher implements TextWatcher {
    private CardLoginActivity owner;

    CardPart2Watcher(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only a length of exactly four moves focus; deleting back below four leaves focus in this
        // field.
        if (editable.length() == 4) {
            this.owner.cardPart3Input.requestFocus();
        }

    }
}
