/*
 * Returns the user to CardLoginActivity from whichever of two screens built the listener.
 */
package com.calvazo.mhbsdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
    private PlanSelectActivity activity;
    private DataProductionDetailActivity host;

    LogoutClickListener(PlanSelectActivity activity) {
        this.activity = activity;
    }

    LogoutClickListener(DataProductionDetailActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Only one constructor field is set, so a null activity means the listener belongs to
        // host.
        Context context = this.activity != null ? this.activity.activity : this.host.activity;
        Intent intent = new Intent();
        intent.setClass(context, CardLoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing CardLoginActivity in
        // the task instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
