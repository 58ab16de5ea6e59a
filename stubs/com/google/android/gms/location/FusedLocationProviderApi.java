/*
 * Stand-in for Google Play services' fused location provider: fixes come from Android's GPS
 * provider through LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known location, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        // Reads only the GPS provider's last known fix, unlike the real fused provider, which can
        // also draw on network and other sources.
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /** Requests updates for the listener, replacing its earlier request. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
        listeners.put(listener, forwarder);
    }

    /** Removes the listener's updates. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }
}
