/*
 * Empty DialogCallback for the over-limit dialog; the host is ignored.
 */
package com.calvazo.mhbsdk;

import com.calvazo.mhbsdk.util.DialogUtils.DialogCallback;

final class DialogCallbackImpl implements DialogCallback {
    DialogCallbackImpl(DataProductionDetailActivity host) {
    }
}
