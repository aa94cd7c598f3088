/*
 * Keeps one process-wide last known location, seeded with fallback coordinates and replaced by
 * platform provider fixes or the Play services fused fix. The constructor registers one listener
 * with the GPS, network and passive providers, reads their cached fixes, and connects a Play
 * services client whose onConnected may override the result. The first live fix unregisters the
 * listener. haveLocation compares the shared lastLocation with the fallback and with (0,0) to tell
 * whether a real fix has arrived.
 */
package com.valvodex.appTimer.sound;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.valvodex.appTimer.MyApplication;

import lang.f1;
import lang.strings;
import lang.ut;

public class LocationUt implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static LocationUt THIS;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Static so the listener and onConnected can unregister through it; each construction replaces
     * both it and the listener.
     */
    private static LocationManager locationManager;

    private static MyLocationListener listener;

    /**
     * Shared result for callers; it is not null once an instance exists, since the constructor
     * seeds it when null.
     */
    public static Location lastLocation;


    static  double latitude=40.7141667;
    static double longitude =-74.0063889;

    /**
     * Reference point for notHaveLocation, which is why it must stay equal to the seed coordinates
     * above.
     */
    static double defaultLatitude = 40.7141667;
    static double defaultLongitude = -74.0063889;

    /**
     * Built when the class is first loaded, from MyApplication.application, so that must be set
     * before any use of LocationUt. Building it registers location listeners and may connect to
     * Play services. Declared after the coordinates, which the constructor reads.
     */
    private static LocationUt instance = new LocationUt(MyApplication.application);

    /**
     * Handed each fix the listener receives; since the listener is removed after its first fix, it
     * runs at most once per registration.
     */
    public f1<Location> updateFx;


    public LocationUt(Context context) {

        THIS = this;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener();
        try {
            // Each provider has its own try, so a disabled or refused provider does not stop the
            // others; the arguments are a 1000 ms minimum interval and a 1 metre minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, (float) 1.0, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, (float) 1.0, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, (float) 1.0, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Seeds only when null, so a later construction keeps an existing fix.
        if(lastLocation == null) {
            lastLocation = new Location("dummyprovider");
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
        }

        if (isGooglePlayServicesAvailable(context)) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }




        try {

            // Tries the cached GPS fix, then network, then passive; if none is found, the seed
            // stays.
            Location tlastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(ut.empty(tlastLocation))
                tlastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(ut.empty(tlastLocation))
                tlastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if(ut.notEmpty(tlastLocation))
                lastLocation = tlastLocation;

            Log.i("location", "last Location  " + lastLocation);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when Play services reports SUCCESS; an exception from the check gives false.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        boolean avail = false;
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(context);
            if (result == ConnectionResult.SUCCESS)
                avail = true;
        } catch (Exception e) {
        }
        return avail;
    }

    /**
     * On no fix, blocks the calling thread for one second and returns the result of a second
     * check.
     */
    public static boolean haveLocation() {
        boolean noLocation = notHaveLocation();

        if(noLocation) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            noLocation = notHaveLocation();

            if (noLocation) {
                return false;
            }
        }
        return true;
    }

    private static boolean notHaveLocation() {
        // True within 0.0001 degrees of the fallback in both axes, or of (0,0); e.g. latitude
        // 40.71420 is about 0.00003 from 40.7141667, so with a matching longitude it still counts
        // as no location.
        return Math.abs(lastLocation.getLatitude() - defaultLatitude) < 0.0001 && Math.abs(lastLocation.getLongitude() - defaultLongitude) < 0.0001
        ||
        Math.abs(lastLocation.getLatitude() - 0) < 0.0001 && Math.abs(lastLocation.getLongitude() - 0) < 0.0001;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location mLastLocation;
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            Log.i("onConnected", strings.format(" location is %s", lastLocation));
            lastLocation = mLastLocation;
        }

        // Provider updates stop only once the location is real; at the fallback or (0,0) they keep
        // running.
        if(notHaveLocation()) {

        } else {
            if(locationManager != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Failure is ignored; the provider listener keeps supplying fixes.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Returns the instance built at class load, not one created later with new.
     */
    public static LocationUt getInstance() {
        Log.i("location", "last Location  " + lastLocation);
        return instance;
    }

    private class MyLocationListener implements LocationListener {


        @Override
        public void onLocationChanged(Location loc) {

            Log.i("location", "updated " + loc);
            lastLocation = loc;
            if (updateFx != null) updateFx.run(loc);

            if (locationManager != null) {
                // Unregisters from all three providers at once, so lastLocation gets no later
                // provider fixes.
                locationManager.removeUpdates(listener);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

}
