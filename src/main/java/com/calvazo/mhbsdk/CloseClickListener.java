/*
 * Ends the login screen on close and returns result code -1 (Activity.RESULT_OK) to whichever
 * screen started it for a result.
 */
package com.calvazo.mhbsdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private CardLoginActivity owner;

    CloseClickListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        this.owner.setResult(-1);
        this.owner.finish();
    }
}
