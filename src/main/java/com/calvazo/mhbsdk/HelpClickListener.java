/*
 * Opens LoginDescriptionActivity when help is tapped. It starts from the owner's activity field,
 * which onCreate sets to the owner itself, the same screen onCreate opens when no token exists.
 */
package com.calvazo.mhbsdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    private CardLoginActivity owner;

    HelpClickListener(CardLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.owner.activity;
        Context context2 = context;
        Intent intent = new Intent();
        intent.setClass(context2, LoginDescriptionActivity.class);
        context2.startActivity(intent);
    }
}
