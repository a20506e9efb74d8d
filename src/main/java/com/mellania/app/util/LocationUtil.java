/*
 * Keeps the user's saved places in a JSON file: a "current" address, a newest-first "locations"
 * list of up to five, and an "isUsing" index. Addresses come from reverse geocoding in
 * latLngToAddress. addLocation stores them, setUsingLocation and getUsingLocation set and read the
 * index, and getLatLong reads coordinates by that index.
 */
package com.mellania.app.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtil {

    private static final int MAX_LOCATIONS = 5;
    public static final String MY_LOCATION_FILE = "MyLocations.json";

    public static Address latLngToAddress(Context context, double latitude, double longitude) {
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // Only the first geocoder match is kept; no match, or any geocoder error, gives null.
            address = (addresses != null && addresses.size() != 0) ? addresses.get(0) : null;
        } catch (Exception ignored) {
        }
        return address;
    }

    public static void addLocation(Context context, boolean isCurrent, Address address) {
        try {
            JSONObject addressJson = new JSONObject();
            addressJson.put("country", address.getCountryName());
            addressJson.put("area", address.getThoroughfare());
            addressJson.put("latitude", address.getLatitude());
            addressJson.put("longitude", address.getLongitude());
            JSONObject jsonObject = FileUtil.readFileAsJSONObject(context, MY_LOCATION_FILE);

            if (isCurrent) {
                addressJson.put("isCurrent", 1);
                // The current address replaces the old one and leaves the list and the index
                // untouched.
                jsonObject.put("current", addressJson);
            } else {
                JSONArray jsonArray = jsonObject.optJSONArray("locations");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }

                List<JSONObject> list = new ArrayList<>();
                addressJson.put("isCurrent", 0);
                // The new entry goes first, ahead of the stored ones, so the list runs from newest
                // to oldest.
                list.add(addressJson);
                for (int i=0 ; i<jsonArray.length() ; i++) {
                    list.add(jsonArray.optJSONObject(i));
                }
                // With five stored and one added there are six, and the oldest, which is last, is
                // dropped.
                if (list.size() > MAX_LOCATIONS) {
                    list = list.subList(0, MAX_LOCATIONS);
                }

                jsonArray = new JSONArray();
                for (JSONObject json : list) {
                    jsonArray.put(json);
                }
                // Index 1 selects the entry just added, since getLatLong reads position index-1.
                jsonObject.put("isUsing", 1);
                jsonObject.put("locations", jsonArray);
            }

            // The file is written last, so any earlier exception leaves it as it was.
            FileUtil.writeToFile(context, jsonObject.toString(), MY_LOCATION_FILE);
        } catch (Exception ignored) {
        }
    }

    public static void setUsingLocation(Context context, int index) {
        try {
            JSONObject jsonObject = FileUtil.readFileAsJSONObject(context, MY_LOCATION_FILE);
            jsonObject.put("isUsing", index);
            FileUtil.writeToFile(context, jsonObject.toString(), MY_LOCATION_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getUsingLocation(Context context) {
        // A file without isUsing gives 0.
        return FileUtil.readFileAsJSONObject(context, MY_LOCATION_FILE).optInt("isUsing");
    }

    public static LatLng getLatLong(Context context, int index) {
        JSONArray jsonArray = FileUtil.readFileAsJSONObject(context, MY_LOCATION_FILE).optJSONArray("locations");
        // Indexes are one-based: 1 reads locations[0].
        JSONObject jsonObject = jsonArray.optJSONObject(index-1);
        return new LatLng(jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude"));
    }
}
