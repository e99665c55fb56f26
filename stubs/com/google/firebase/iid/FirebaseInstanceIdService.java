// Stand-in for Firebase's token-refresh service (com.google.firebase.iid, gone from the served Firebase
// libraries). Started with the com.google.firebase.INSTANCE_ID_EVENT intent, as the push service would
// start it when the device's token changes, it calls onTokenRefresh() and stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
