/*
 * Turns a received broadcast into a high-priority notification whose expanded inbox view lists the
 * "msg" extra line by line. Tapping it opens ShowPopUp with the broadcast's extras. Before posting
 * it increments the app-wide launchCount and the stored NotifyCount, and from API 26 it first
 * registers the reg_reminder channel the notification is posted in. The "pid" extra, read as an
 * integer, identifies the notification.
 */
package com.norsatro.LiSin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.norsatro.LiSin.dataclass.GlobalVar;
import com.norsatro.LiSin.util.model.PrefsStore;

public class CHospitalReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "reg_reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notification = null;//通知的實體(內容)
		NotificationManager notificationManager = null;//通知的管理員(Service)
		long when = System.currentTimeMillis(); //設定執行該通知的時間		
		// Empties hint before the extras are read, so fMsg equals msg and the same empty hint
		// travels on to ShowPopUp.
		intent.putExtra("hint", "");
		Bundle extras = intent.getExtras();
		String sNOTIFY_ID = extras.getString("pid"); //通知的識別號碼
		String hint = extras.getString("hint");
		String msg = extras.getString("msg"); //取得傳過來的訊息
		String fMsg = hint + msg;
		
		Bundle b = intent.getExtras();
		
		GlobalVar globalVariable = (GlobalVar) context.getApplicationContext();
		globalVariable.launchCount++;
		
		PrefsStore.getInstance(context).addCount("NotifyCount", 1);
		
		//透過系統的NotificationManager服務來取得通知管理員
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//設定當使用者點選彈出的通知後，要執行哪一個Activity
		Intent notify = new Intent(context, ShowPopUp.class);
		notify.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notify.putExtras(b);
		// pid must parse as an integer. The same number is the request code here and the
		// notification id below, so a repeated pid replaces the earlier notification, and
		// FLAG_UPDATE_CURRENT gives its intent the new extras.
		PendingIntent pending = PendingIntent.getActivity(context, Integer.valueOf(sNOTIFY_ID), notify, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		String summary = context.getResources().getString(R.string.NotiItem);		
		// From API 26 a notification shows only in a channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, summary, NotificationManager.IMPORTANCE_HIGH));
		
		// Stays empty for an empty message, so the inbox style then has no lines. A message "A\nB"
		// gives two lines and the collapsed text "A , B".
		String detailList[] = new String[]{};
		
		if(
				(fMsg != null) && 
				(!fMsg.equals("")) 					
			)
			detailList = fMsg.split("\n");		
		
		androidx.core.app.NotificationCompat.InboxStyle
			inboxStyle = new 
			androidx.core.app.NotificationCompat.InboxStyle();
		
		inboxStyle.setBigContentTitle(summary);
		inboxStyle.setSummaryText(context.getResources().getString(R.string.NotiItemMore));
		
		for(int i = 0; i < detailList.length; i ++)
			inboxStyle.addLine(detailList[i]);
		
		androidx.core.app.NotificationCompat.Builder
			localNotificationBuilder = new
			androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID);
		
		localNotificationBuilder.setContentTitle(summary);
		localNotificationBuilder.setContentText(fMsg.replace("\n", " , "));
		localNotificationBuilder.setContentIntent(pending);
		// -1 asks for all default sound, vibration and light behaviour, and priority 1 below is
		// the high priority used before channels existed.
		localNotificationBuilder.setDefaults(-1);
		localNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		localNotificationBuilder.setWhen(when);
		localNotificationBuilder.setAutoCancel(true);
		localNotificationBuilder.setPriority(1);
		localNotificationBuilder.setStyle(inboxStyle);
		
		notification = localNotificationBuilder.build();
		
		//使用識別碼將通知放出去
		notificationManager.notify(Integer.valueOf(sNOTIFY_ID), notification);
	}
}
