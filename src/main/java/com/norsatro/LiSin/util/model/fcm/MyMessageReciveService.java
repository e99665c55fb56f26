package com.norsatro.LiSin.util.model.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.norsatro.LiSin.R;
import com.norsatro.LiSin.ShowPopUp;
import com.norsatro.LiSin.ThreeBannerMenu;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessageReciveService extends FirebaseMessagingService {
    private void showActivityNotification(CReceivePushData cReceivePushData, String title, String body) {
        NotificationCompat.d_2 style = new NotificationCompat.d_2();
        style.b(title);
        style.c(body);
        PrefsStore.getInstance(MyMessageReciveService.this).addCount("NotifyCount",1);
        Intent intent = new Intent(MyMessageReciveService.this, ThreeBannerMenu.class);
        intent.setFlags(603979776);
        intent.putExtras(cReceivePushData.toBundle(null));
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 1, intent, 134217728);
        long currentTimeMillis = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyMessageReciveService.this);
        builder.d(R.drawable.ic_launcher);
        builder.b(title);
        builder.a(body);
        builder.a(activity);
        builder.b(-1);
        builder.a(currentTimeMillis);
        builder.a(true);
        builder.c(1);
        builder.a(style);
        builder.a();
        ((NotificationManager) getSystemService("notification")).notify(0, builder.a());
    }

    private void handlePush(String title, String body, CReceivePushData cReceivePushData) {
        if (cReceivePushData == null) {
            return;
        }
        if (cReceivePushData.isAction()) {
            String action = cReceivePushData.action;
            int actionType = -1;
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
                    showPopUpNotification(cReceivePushData, body, title);
                } else {
                    showActivityNotification(cReceivePushData, body, title);
                }
            } else {
                openUrlNotification(cReceivePushData, body, title);
            }
            return;
        }
        if (cReceivePushData.isURL.equals("Y")){
            openUrlNotification(cReceivePushData, body, title);
        }else {
            showPopUpNotification(cReceivePushData, body, title);
        }

    }

    private void showPopUpNotification(CReceivePushData cReceivePushData, String title, String body) {
        NotificationCompat.d_2 style = new NotificationCompat.d_2();
        style.b(title);
        style.c(body);
        PrefsStore.getInstance(MyMessageReciveService.this).addCount("NotifyCount",1);
        Intent intent = new Intent(MyMessageReciveService.this, ShowPopUp.class);
        intent.setFlags(603979776);
        intent.putExtras(cReceivePushData.toBundle(null));
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 1, intent, 134217728);
        long currentTimeMillis = System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyMessageReciveService.this);
        builder.d(R.drawable.ic_launcher);
        builder.b(title);
        builder.a(body);
        builder.a(activity);
        builder.b(-1);
        builder.a(currentTimeMillis);
        builder.a(true);
        builder.c(1);
        builder.a(style);
        builder.a();
        ((NotificationManager) getSystemService("notification")).notify(0, builder.a());
    }

    private void openUrlNotification(CReceivePushData cReceivePushData, String title, String body) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(cReceivePushData.URL));
        intent.addFlags(268435456);
        intent.setPackage("com.android.chrome");
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, intent, 1073741824);
        long currentTimeMillis = System.currentTimeMillis();
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.d(R.drawable.ic_launcher);
        builder.b(title);
        builder.a(body);
        builder.a(true);
        builder.a(currentTimeMillis);
        builder.b(-1);
        builder.a(defaultUri);
        builder.a(activity);
        ((NotificationManager) getSystemService("notification")).notify(0, builder.a());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String value;
        CReceivePushData cReceivePushData = new CReceivePushData();
        remoteMessage.a().size();
        remoteMessage.b();
        if (remoteMessage.a() != null) {
            for (String key : remoteMessage.a().keySet()) {
                value = remoteMessage.a().get(key).toString();
                cReceivePushData.setAll(key, value);
            }
            cReceivePushData.setDataModuleFactory();
        }
        handlePush(remoteMessage.b().a(), remoteMessage.b().b(), cReceivePushData);
    }
}
