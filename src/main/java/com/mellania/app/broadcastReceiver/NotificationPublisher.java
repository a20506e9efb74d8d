/*
 * Posts a high-priority notification when a broadcast arrives, for example the alarm set by
 * OpenAppAlarm. It reads an id extra to choose the message text and builds a notification that
 * opens HomeActivity when tapped. Every post uses NOTIFICATION_OPEN as the notification id, so a
 * new post replaces one that is still showing.
 */
package com.mellania.app.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.util.SystemUtil;

public class NotificationPublisher extends BroadcastReceiver {

  /**
   * This is the extra key under which senders store which notification to show. OpenAppAlarm puts
   * NOTIFICATION_OPEN here.
   */
  public static String NOTIFICATION_ID = "notification-id";
  public static final int NOTIFICATION_OPEN = 161;

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing extra reads as 0. That value matches no case, so message keeps its initial value.
    int id = intent.getIntExtra(NOTIFICATION_ID, 0);
    String message = "";

    switch (id) {
      case NOTIFICATION_OPEN:
        // A result of 0 selects the first reminder string, and any other value selects the second.
        int random = SystemUtil.genRandomNum(0, 1);

        message = ( random == 0 ) ?
                          context.getString(R.string.notification_open_app_1) :
                          context.getString(R.string.notification_open_app_2);
        break;
    }

    NotificationManager notificationManager
        = ( NotificationManager ) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for HomeActivity across all
    // posts.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class),
            PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setContentTitle(context.getString(R.string.app_name));
    builder.setContentText(message);
    builder.setSmallIcon(R.mipmap.ic_launcher);
    builder.setLargeIcon(BitmapFactory.decodeResource(
        context.getResources(), R.mipmap.ic_launcher));
    builder.setContentIntent(pendingIntent);
    // DEFAULT_ALL applies the system default sound, vibration and lights to the notification.
    builder.setDefaults(Notification.DEFAULT_ALL);
    builder.setPriority(Notification.PRIORITY_HIGH);

    notificationManager.notify(NOTIFICATION_OPEN, builder.build());
  }
}
