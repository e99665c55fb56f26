// Stand-in for Firebase's messaging service (com.google.firebase.messaging; the served library needs
// the app's Firebase project config and Google's servers). Started with the
// com.google.firebase.MESSAGING_EVENT intent whose extras are the pushed message, as the push service
// would start it, it hands the message to onMessageReceived() and stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
