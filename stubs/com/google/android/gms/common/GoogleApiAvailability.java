/*
 * Stand-in for Google Play services' GoogleApiAvailability: Play services is not on this phone,
 * so it always reports the service missing and the app uses LocationManager.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
