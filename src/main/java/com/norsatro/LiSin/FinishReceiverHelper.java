/*
 * Lets an activity close itself when a broadcast with action "finish" arrives. Each register call
 * builds a new receiver on the stored context, and unregister removes the latest one, so each
 * register needs a matching unregister before the context ends.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class FinishReceiverHelper {

    public static String finishAction = "finish";
    FinishReceiver receiver;
    Context context;
    Activity activity;

    public FinishReceiverHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public void register(String action) {
        receiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter(action);
        // From Android 14 a receiver registered at run time must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else context.registerReceiver(receiver, intentFilter);
    }

    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter can name any action, but only finishAction actually finishes the
            // activity.
            if (intent.getAction().equals(finishAction)) {
                activity.finish();
            }
        }
    }


}
