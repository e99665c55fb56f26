// Stand-in for Fabric's SDK starter (io.fabric.sdk.android, not served). Crash reporting is a remote
// service that can't be had here: with() takes the kits and reports nothing, so the app starts as it would.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
