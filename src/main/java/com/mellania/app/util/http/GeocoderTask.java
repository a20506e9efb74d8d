/*
 * Looks up one address for a latitude and longitude off the main thread and hands it to a listener
 * on the main thread. Results are in English, and any lookup error gives an empty list instead of
 * an exception.
 */
package com.mellania.app.util.http;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocoderTask extends AsyncTask<Double, Void, List<Address>> {

  private Geocoder            mGeocoder;
  private OnGeocoderListener  mListener;

  public interface OnGeocoderListener {
    void onGeocoderResult(List<Address> addresses);
  }

  public GeocoderTask(Context context, OnGeocoderListener listener) {
    mGeocoder = new Geocoder(context, Locale.ENGLISH);
    mListener = listener;
  }

  @Override
  protected List<Address> doInBackground(Double... args) {
    // Expects latitude then longitude as the first two arguments; later arguments are ignored.
    List<Address> addresses;
    try {
      addresses = mGeocoder.getFromLocation(args[0], args[1], 1);
    } catch (Exception exception) {
      addresses =  new ArrayList<>();
    }
    return addresses;
  }

  @Override
  protected void onPostExecute(List<Address> addresses) {
    // The listener is called without a null check, so the constructor must get one.
    mListener.onGeocoderResult(addresses);
  }
}
