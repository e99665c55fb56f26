/*
 * Handles the decline button on the download statement screen: it returns result code 0 with an
 * isContinueChoiceData flag set to true and closes the screen, the same result that onBackPressed
 * produces.
 */
package com.calvazo.mhbsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ContinueChoiceClickListener implements View.OnClickListener {
    private DownloadStatementActivity activity;

    ContinueChoiceClickListener(DownloadStatementActivity downloadstatementactivity) {
        activity = downloadstatementactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContinueChoiceData", true);
        intent.putExtras(bundle);
        // Result code 0 is Activity.RESULT_CANCELED, so the caller receives a cancel that carries
        // the flag bundle.
        activity.setResult(0, intent);
        activity.finish();
    }
}
