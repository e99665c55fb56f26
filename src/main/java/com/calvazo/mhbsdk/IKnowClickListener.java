/*
 * Handles the confirm button. If the host activity reports no network, it shows the no-network
 * message in the failure dialog and sends nothing; otherwise it starts the download request, whose
 * outcome StatementResponseCallback handles.
 */
package com.calvazo.mhbsdk;

import android.view.View;

import com.calvazo.mhbsdk.network.NetworkUtil;

final class IKnowClickListener implements View.OnClickListener {
    private DownloadStatementActivity activity;

    IKnowClickListener(DownloadStatementActivity downloadstatementactivity) {
        activity = downloadstatementactivity;
    }

    @Override
    public final void onClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(DownloadStatementActivity.getHostActivity(activity))) {
            DownloadStatementActivity statementActivity = activity;
            DownloadStatementActivity.showFailedDialog(statementActivity,
                statementActivity.getString(StringResourceIds.msg_no_network));
            // No request is sent while offline, and the screen stays open so the button can be
            // tapped again.
            return;
        }
        DownloadStatementActivity.requestDownload(activity);
    }
}
