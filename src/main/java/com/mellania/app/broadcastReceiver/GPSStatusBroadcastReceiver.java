package com.mellania.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays a location-providers change (registered for LocationManager.PROVIDERS_CHANGED_ACTION) to
 * the listener, which reads the new state itself.
 */
public class GPSStatusBroadcastReceiver extends BroadcastReceiver {

  private OnLocationStatusChangeListener mListener;

  public interface OnLocationStatusChangeListener {

    void onLocationStatusChange();
  }

  public GPSStatusBroadcastReceiver(OnLocationStatusChangeListener listener) {
    mListener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    mListener.onLocationStatusChange();
  }
}
