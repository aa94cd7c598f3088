/*
 * Stand-in for Google Play services' LocationServices: with Play services missing the fused
 * provider knows no location.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            return null;
        }
    }
}
