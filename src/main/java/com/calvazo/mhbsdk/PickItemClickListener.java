/*
 * Handles the pick-item option with the same over-limit check as the all-items listener. It opens
 * DataProductionDetailActivity for a result, and PlanSelectActivity answers a successful result by
 * finishing itself.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvazo.mhbsdk.util.DialogUtils;

final class PickItemClickListener implements View.OnClickListener {
    private PlanSelectActivity activity;
    PickItemClickListener(PlanSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A false result from purgeExpiredEntries blocks navigation and shows the over-limit
        // dialog instead.
        if(!SdkClient.purgeExpiredEntries()) {
            DialogUtils.showDialogWithCallback(this.activity.activity, this.activity.getString(StringResourceIds.nhisdk_over_produce_number), this.activity.getString(StringResourceIds.nhisdk_login_failed_check), new DismissCallback(this.activity));
        } else {
            Activity host = this.activity.activity;
            int requestCode = PlanSelectActivity.pickRequestCode;
            Intent intent = new Intent();
            // Unlike the all-items path, no extras are sent.
            intent.setClass(host, DataProductionDetailActivity.class);
            host.startActivityForResult(intent, requestCode);
        }
    }
}
