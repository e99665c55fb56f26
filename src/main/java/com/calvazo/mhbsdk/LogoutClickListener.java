package com.calvazo.mhbsdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    private PlanSelectActivity activity;
    LogoutClickListener(PlanSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity.activity;
        Intent intent = new Intent();
        intent.setClass(context, CardLoginActivity.class);
        // If a CardLoginActivity is already in the task, every screen above it is finished, this
        // one among them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
