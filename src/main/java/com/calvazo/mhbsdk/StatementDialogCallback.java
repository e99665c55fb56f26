/*
 * Dialog callback bound to the statement screen; it declares no methods and keeps nothing from its
 * argument.
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.util.DialogUtils;

final class StatementDialogCallback implements DialogUtils.DialogCallback {
    StatementDialogCallback(DownloadStatementActivity downloadstatementactivity) {
    }
}
