/*
 * Turns each incoming GCM push into app-side effects and a status-bar notification. The bundle's
 * "type" picks the behavior, its "message" holds a JSON object of localized texts, and "json" is
 * passed on untouched to HomeActivity. Type 7 empties the stored group profile file, types 2 and 3
 * broadcast the group-invite action, and every type then builds a notification that opens
 * HomeActivity. The notification is posted, and the badge count raised by one, only when
 * SystemUtil.getHomeIsRunning returns false.
 */
package com.mellania.app.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.mellania.app.R;
import com.mellania.app.activity.GroupInviteActivity;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.GroupProfile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.SystemUtil;

import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class GCMMessageListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, final Bundle data) {
        // A missing type defaults to 0; a type that is not a whole number makes parseInt throw
        // before any broadcast or notification.
        int type = Integer.parseInt(data.getString("type", "0"));
        String json = data.getString("json");
        Locale locale = getResources().getConfiguration().locale;
        JSONObject messageJson = JSONWrapper.newJSONObject(data.getString("message"));
        String message;
        // Chinese-language devices read the "zh" text and all others read "en"; a message that
        // fails to parse becomes an empty object, so the text is then empty.
        if (locale.getLanguage().toLowerCase().equals("zh")) {
            message = messageJson.optString("zh");
        } else {
            message = messageJson.optString("en");
        }

        for (String key : data.keySet()) {
            Log.d("debug", key + " : " + data.get(key).toString());
        }

        if (type == 7) {
            FileUtil.writeToFile(getApplicationContext(), "", GroupProfile.FILE_GROUP_PROFILE);
        }

        if (type == 2 || type == 3) {
            Intent broadcast = new Intent();
            broadcast.setAction(GroupInviteActivity.INTENT_GROUP_INVITE);
            sendBroadcast(broadcast);
        }

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRAS_GCM_TYPE, type);
        intent.putExtra(HomeActivity.EXTRAS_NEW_MESSAGE, json);
        // The type is the request code as it is the notification id, so each type's notification
        // keeps its own extras; a newer push of the same type replaces them.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)                   // clear when click
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        Notification notification = notiBuilder.build();
        if (!SystemUtil.getHomeIsRunning(getApplicationContext())) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the type as the id swaps out any shown notification of the same type
            // instead of adding another one.
            notificationManager.notify(type, notification);

            // increase app badge
            int badgeNum = SystemUtil.getNotificationCount(getApplicationContext()) + 1;
            // The incremented count is stored back through SystemUtil before the launcher badge is
            // set to it.
            SystemUtil.setNotificationCount(getApplicationContext(), badgeNum);
            ShortcutBadger.applyCount(getApplicationContext(), badgeNum);
        }
    }
}
