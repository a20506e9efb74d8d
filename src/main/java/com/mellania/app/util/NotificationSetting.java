/*
 * Stores, reads and shows a per-chatroom mute state in default SharedPreferences, keyed by the
 * notification preference key plus the chatroom id. A stored value of -1 (UNMUTE) means
 * notifications are on, 0 means muted with no end, and any other value is the time in epoch
 * milliseconds until which the room stays muted. calOffTime turns a tapped option into such a
 * value and setMutePeriod saves it. getMutePeriod and setTextViewStatus read and display it.
 */
package com.mellania.app.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.mellania.app.R;

public class NotificationSetting {

    public static final long UNMUTE = -1;

    public static void setMutePeriod(Context context, String chatroomId, long offTime) {
        String keyNotification = context.getString(R.string.preference_key_notification) + chatroomId;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(keyNotification, offTime)
                .apply();
    }

    public static long getMutePeriod(Context context, String chatroomId) {
        String keyNotification = context.getString(R.string.preference_key_notification) + chatroomId;
        long period = PreferenceManager.getDefaultSharedPreferences(context).getLong(keyNotification, UNMUTE);
        // A missing key reads as UNMUTE; a timestamp in the past counts as expired, so its key is
        // removed and UNMUTE is returned. -1 also passes this test, so its removal changes
        // nothing.
        if (period != 0 && period < System.currentTimeMillis()) {
            period = UNMUTE;
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(keyNotification)
                    .apply();
        }
        return period;
    }

    public static long calOffTime(int viewId) {
        long offTime;
        switch (viewId) {
            case R.id.frameLayout_noti_30m:
                offTime = System.currentTimeMillis() + 1800000; // 30 min
                break;
            case R.id.frameLayout_noti_2h:
                offTime = System.currentTimeMillis() + 7200000; // 2 hour
                break;
            case R.id.frameLayout_noti_6h:
                offTime = System.currentTimeMillis() + 21600000; // 6 hour
                break;
            case R.id.frameLayout_noti_24h:
                offTime = System.currentTimeMillis() + 86400000; // 24 hour
                break;
            case R.id.frameLayout_noti_3d:
                offTime = System.currentTimeMillis() + 259200000; // 3 days
                break;
            case R.id.frameLayout_noti_5:
                // Zero is the mute with no end, not a time, and getMutePeriod skips it when
                // checking expiry.
                offTime = 0; // turn off without time
                break;
            default:
                // Any other view id yields UNMUTE.
                offTime = UNMUTE; // turn on
                break;
        }
        return offTime;
    }

    public static void setTextViewStatus(TextView textViewNotification, long offTime) {
        if (offTime == UNMUTE) {
            textViewNotification.setText(R.string.activity_camera_on);
            textViewNotification.setTextColor(ContextCompat.getColor(textViewNotification.getContext(), R.color.grey_invite_team));
        } else if (offTime == 0) {
            textViewNotification.setText(R.string.activity_camera_off);
            textViewNotification.setTextColor(ContextCompat.getColor(textViewNotification.getContext(), R.color.button_background_notification));
        } else {
            // formatDate is given seconds, hence the division by 1000.
            String time = SystemUtil.formatDate(offTime / 1000, "HH:mm");
            textViewNotification.setText(textViewNotification.getContext().getString(R.string.activity_caht_room_member_notification_mute_until, time));
            textViewNotification.setTextColor(ContextCompat.getColor(textViewNotification.getContext(), R.color.button_background_notification));
        }
    }
}
