/*
 * Runs a 5.5 second countdown for the statement screen, writing the remaining whole seconds into
 * its countdown text on each tick. When it finishes, it hides that text and enables and restyles
 * the confirm button, so the user can confirm only after the wait.
 */
package com.calvazo.mhbsdk;

import android.os.CountDownTimer;

final class DismissCountdownTimer extends CountDownTimer {
    private DownloadStatementActivity activity;

    DismissCountdownTimer(DownloadStatementActivity downloadstatementactivity) {
        super(5500L, 1000L);
        activity = downloadstatementactivity;
    }

    @Override
    public final void onFinish() {
        // The value 8 is View.GONE, so the hidden countdown text also gives up its layout space.
        DownloadStatementActivity.getCountdownText(activity).setVisibility(8);
        DownloadStatementActivity.getIKnowButton(activity).setEnabled(true);
        DownloadStatementActivity.getIKnowText(activity).setBackgroundResource(R.drawable.bg_download_statement_i_know);
    }

    @Override
    public final void onTick(long l) {
        // Integer division truncates: 5500 ms remaining shows 5, and 4499 ms shows 4.
        String s = String.format(activity.getString(StringResourceIds.nhisdk_data_download_statement_countdown), new Object[] {
            String.valueOf(l / 1000L)
        });
        DownloadStatementActivity.getCountdownText(activity).setText(s);
    }
}
