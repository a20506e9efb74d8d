/*
 * On each broadcast, refreshes the user's credits through UserProfile and then passes the intent's
 * EXTRAS_DATA string to the listener given at construction. The credit refresh always runs before
 * the listener is called.
 */
package com.mellania.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellania.app.util.UserProfile;

public class SnapMatchReceiver extends BroadcastReceiver {

  public interface OnSnapMatchListener{
    void onSnapMatch(String extras);
  }

  /**
   * Senders and whoever registers this receiver share this action and this extra key.
   */
  public static final String ACTION_SNAP_MATCH = "ACTION_SNAP_MATCH";
  public static final String EXTRAS_DATA = "EXTRAS_DATA";

  private OnSnapMatchListener mListener;

  public SnapMatchReceiver(OnSnapMatchListener listener) {
    mListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    UserProfile.refreshCredits(context);
    // getStringExtra returns null when the extra is absent, so the listener can receive null.
    mListener.onSnapMatch(intent.getStringExtra(EXTRAS_DATA));
  }
}
