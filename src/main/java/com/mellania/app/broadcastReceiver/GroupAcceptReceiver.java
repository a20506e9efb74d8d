/*
 * Relays every broadcast it receives to the listener given at construction as one onGroupAccept
 * call.
 */
package com.mellania.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupAcceptReceiver extends BroadcastReceiver {

  private OnGroupAcceptListener mListener;

  public interface OnGroupAcceptListener {

    void onGroupAccept();
  }

  public GroupAcceptReceiver(OnGroupAcceptListener listener) {
    mListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The intent and context are ignored, so any action this receiver is registered for triggers
    // the callback.
    mListener.onGroupAccept();
  }
}
