/*
 * Sets or clears a repeating alarm that wakes the device and broadcasts to NotificationPublisher
 * every two days to post the open-app reminder. schedule and cancel both get their PendingIntent
 * from getPendingIntent, so they refer to the same alarm and cancel removes what schedule set.
 */
package com.mellania.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.mellania.app.broadcastReceiver.NotificationPublisher;

public class OpenAppAlarm {

  public static void schedule(Context context) {
    // The first alarm fires two days after now in wall-clock time. A call at time T fires at T +
    // 172,800,000 ms and then repeats at that same interval.
    long alarmTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 2L;

    AlarmManager alarmManager =
        ( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.setRepeating(
        AlarmManager.RTC_WAKEUP, alarmTime,
        DateUtils.DAY_IN_MILLIS * 2L, getPendingIntent(context));
  }

  public static void cancel(Context context) {
    AlarmManager alarmManager =
        ( AlarmManager ) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(getPendingIntent(context));
  }

  /**
   * The component, extra and request code 0 are the same on every call, so each call resolves to
   * the same PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras instead of making a second
   * one.
   */
  private static PendingIntent getPendingIntent(Context context) {
    Intent notificationIntent = new Intent(context, NotificationPublisher.class);
    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,
        NotificationPublisher.NOTIFICATION_OPEN);

    return PendingIntent.getBroadcast(
        context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
