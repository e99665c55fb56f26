/*
 * Dialog callback for the over-limit dialog; its constructor ignores the activity.
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.util.DialogUtils;

final class DismissCallback implements DialogUtils.DialogCallback {
    DismissCallback(PlanSelectActivity activity) {
    }
}
