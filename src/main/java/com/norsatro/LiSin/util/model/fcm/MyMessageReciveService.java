/*
 * Turns each incoming Firebase message into one system notification. onMessageReceived copies
 * every data entry into a CReceivePushData, and handlePush then picks one of three notifications:
 * a URL opened in Chrome, ThreeBannerMenu, or ShowPopUp. All three are posted with id 0 on the
 * push channel, so a new push replaces the one still showing. The two activity notifications also
 * raise the NotifyCount counter in PrefsStore by one each time.
 */
package com.norsatro.LiSin.util.model.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norsatro.LiSin.R;
import com.norsatro.LiSin.ShowPopUp;
import com.norsatro.LiSin.ThreeBannerMenu;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessageReciveService extends FirebaseMessagingService {
    /**
     * On API 26 and up the app cannot change a channel's importance once the channel exists, so a
     * different importance needs a new id.
     */
    private static final String CHANNEL_ID = "push";

    // From API 26 a notification shows only on a channel; creating it again changes nothing.
    private String pushChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService("notification")).createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }

    private void showActivityNotification(CReceivePushData cReceivePushData, String title, String body) {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        // Counts this push in NotifyCount before posting; the URL notification does not count.
        PrefsStore.getInstance(MyMessageReciveService.this).addCount("NotifyCount",1);
        Intent intent = new Intent(MyMessageReciveService.this, ThreeBannerMenu.class);
        intent.setFlags(603979776);
        // The push fields travel as extras on the intent that launches the activity.
        intent.putExtras(cReceivePushData.toBundle(null));
        // PendingIntents with the same target activity and request code 1 are one PendingIntent to
        // the system, because extras are left out of that match; the flags decide what happens to
        // the earlier extras.
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 1, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        long currentTimeMillis = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyMessageReciveService.this, pushChannel());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(activity);
        builder.setDefaults(-1);
        builder.setWhen(currentTimeMillis);
        builder.setAutoCancel(true);
        builder.setPriority(1);
        builder.setStyle(style);
        builder.build();
        ((NotificationManager) getSystemService("notification")).notify(0, builder.build());
    }

    private void handlePush(String title, String body, CReceivePushData cReceivePushData) {
        // A null payload shows nothing.
        if (cReceivePushData == null) {
            return;
        }
        if (cReceivePushData.isAction()) {
            String action = cReceivePushData.action;
            int actionType = -1;
            // The hash test only narrows the choice, and equals confirms it. Example:
            // "OpenActivity" gives type 1 and the activity notification, "OpenUrl" gives type 0
            // and the URL notification, and any other action stays at -1 and gets the pop-up.
            int hashCode = action.hashCode();
            if (hashCode != 401449637) {
                if (hashCode == 996665241 && action.equals("OpenActivity")) {
                    actionType = 1;
                }
            } else if (action.equals("OpenUrl")) {
                actionType = 0;
            }
            if (actionType != 0) {
                if (actionType != 1) {
                    showPopUpNotification(cReceivePushData, title, body);
                } else {
                    showActivityNotification(cReceivePushData, title, body);
                }
            } else {
                openUrlNotification(cReceivePushData, title, body);
            }
            return;
        }
        // Without an action, only an isURL of exactly "Y" opens the URL; any other value,
        // including "y", shows the pop-up.
        if (cReceivePushData.isURL.equals("Y")){
            openUrlNotification(cReceivePushData, title, body);
        }else {
            showPopUpNotification(cReceivePushData, title, body);
        }

    }

    private void showPopUpNotification(CReceivePushData cReceivePushData, String title, String body) {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(body);
        PrefsStore.getInstance(MyMessageReciveService.this).addCount("NotifyCount",1);
        Intent intent = new Intent(MyMessageReciveService.this, ShowPopUp.class);
        intent.setFlags(603979776);
        intent.putExtras(cReceivePushData.toBundle(null));
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 1, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        long currentTimeMillis = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyMessageReciveService.this, pushChannel());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(activity);
        builder.setDefaults(-1);
        builder.setWhen(currentTimeMillis);
        builder.setAutoCancel(true);
        builder.setPriority(1);
        builder.setStyle(style);
        builder.build();
        ((NotificationManager) getSystemService("notification")).notify(0, builder.build());
    }

    private void openUrlNotification(CReceivePushData cReceivePushData, String title, String body) {
        // The URL comes from the payload's URL field and goes to Uri.parse unchanged; setPackage
        // limits the view intent to Chrome.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(cReceivePushData.URL));
        intent.addFlags(268435456);
        intent.setPackage("com.android.chrome");
        // Uses request code 0, apart from the code 1 of the activity notifications.
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, 1073741824 | PendingIntent.FLAG_IMMUTABLE);
        long currentTimeMillis = System.currentTimeMillis();
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, pushChannel());
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setAutoCancel(true);
        builder.setWhen(currentTimeMillis);
        builder.setDefaults(-1);
        builder.setSound(defaultUri);
        builder.setContentIntent(activity);
        ((NotificationManager) getSystemService("notification")).notify(0, builder.build());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String value;
        CReceivePushData cReceivePushData = new CReceivePushData();
        remoteMessage.getData().size();
        remoteMessage.getNotification();
        if (remoteMessage.getData() != null) {
            // Each data pair goes through setAll, and setDataModuleFactory then runs once on the
            // filled object.
            for (String key : remoteMessage.getData().keySet()) {
                value = remoteMessage.getData().get(key).toString();
                cReceivePushData.setAll(key, value);
            }
            cReceivePushData.setDataModuleFactory();
        }
        // A data-only message has no notification part: its title and body come with the data.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            handlePush(cReceivePushData.title, cReceivePushData.body, cReceivePushData);
        } else {
            handlePush(notification.getTitle(), notification.getBody(), cReceivePushData);
        }
    }
}
