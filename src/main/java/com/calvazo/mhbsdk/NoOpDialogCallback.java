/*
 * A dialog callback with no behaviour of its own; the activity passed in is not kept.
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.util.DialogUtils;

final class NoOpDialogCallback implements DialogUtils.DialogCallback {
    NoOpDialogCallback(CardLoginActivity owner) {
    }
}
