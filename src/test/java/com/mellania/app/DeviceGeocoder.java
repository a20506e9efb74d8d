package com.mellania.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder on this machine: every fix near the seed users (Taipei) is in Taiwan; a
 * fix elsewhere gets a plain place named after its rounded position.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        if (Math.abs(latitude - 25.03) < 1 && Math.abs(longitude - 121.56) < 1) {
            address.setCountryName("Taiwan");
            address.setLocality("Taipei");
            address.setThoroughfare("Songren Road");
        } else {
            address.setCountryName(String.format(Locale.ENGLISH, "Place %.0f,%.0f", latitude, longitude));
            address.setLocality("Town");
            address.setThoroughfare("Main Street");
        }
        List<Address> addresses = new ArrayList<>();
        addresses.add(address);
        return addresses;
    }

    /** A search finds any name: a place of its own in Taipei. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        int hash = Math.abs(locationName.trim().toLowerCase(Locale.ENGLISH).hashCode());
        return getFromLocation(25.0 + hash % 100 / 1000.0, 121.5 + hash / 100 % 100 / 1000.0, maxResults);
    }
}
