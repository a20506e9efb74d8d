/*
 * Turns each broadcast it receives into a connectivity status code and hands that code to the
 * listener passed to the constructor. If the listener is null, events are dropped.
 */
package com.mellania.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellania.app.util.NetworkUtil;

public class ConnectivityStateReceiver extends BroadcastReceiver {

  private OnConnectivityStateChangeListener mListener;

  public interface OnConnectivityStateChangeListener {

    void onConnectivityStateChange(int connectivityStatus);
  }

  public ConnectivityStateReceiver(OnConnectivityStateChangeListener listener) {
    mListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The status is read fresh from NetworkUtil, not from the intent, so every broadcast reports
    // the state at the moment it arrives.
    int connectivityStatus = NetworkUtil.getConnectivityStatus(context);

    if (mListener != null) {
      mListener.onConnectivityStateChange(connectivityStatus);
    }
  }
}
