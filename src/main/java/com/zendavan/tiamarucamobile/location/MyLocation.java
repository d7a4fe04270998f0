package com.zendavan.tiamarucamobile.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes one location fix from the enabled providers (network and GPS). When no fix arrives within
 * the wait, the last known location is reported, or null, and the wait starts again until
 * cancelRerty is called or a fix is reported.
 */
public class MyLocation {

    /**
     * Receives each attempt's result; worker is the MyLocation that produced it.
     */
    public static abstract class LocationResult {
        public MyLocation worker;

        public abstract void gotLocation(Location location);
    }

    public boolean gps_enabled = false;
    public boolean network_enabled = false;

    private android.location.LocationManager mLocationManager;
    private LocationResult mLocationResult;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mWait;

    public MyLocation(Context context) {
        mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 0 when no provider is enabled, 1 GPS only, 2 network only, 3 both.
     */
    public int getLocationMethodEnabled() {
        readProviders();
        return (gps_enabled ? 1 : 0) + (network_enabled ? 2 : 0);
    }

    private void readProviders() {
        gps_enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        network_enabled = mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns false, and starts nothing, when no provider is enabled.
     */
    public boolean getLocation(Context context, LocationResult result, int msWait) {
        if (getLocationMethodEnabled() == 0) return false;
        mLocationResult = result;
        mLocationResult.worker = this;
        mWait = msWait;
        try {
            if (gps_enabled)
                mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
            if (network_enabled)
                mLocationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return false;
        }
        mHandler.postDelayed(mTimeout, mWait);
        return true;
    }

    public void cancelRerty() {
        mHandler.removeCallbacks(mTimeout);
        mLocationManager.removeUpdates(mListener);
    }

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            cancelRerty();
            mLocationResult.gotLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Location last = null;
            try {
                if (network_enabled)
                    last = mLocationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                if (last == null && gps_enabled)
                    last = mLocationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            } catch (SecurityException e) {
                last = null;
            }
            if (last != null) cancelRerty();
            else mHandler.postDelayed(mTimeout, mWait);
            mLocationResult.gotLocation(last);
        }
    };
}
