package com.calvazo.mhbsdk.util;

import android.app.Activity;
import android.text.util.Linkify;
import android.widget.TextView;

/** Makes the web addresses in a text open when tapped. */
public final class AppLinkHelper {

    public static void applyLinks(Activity activity, TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}
