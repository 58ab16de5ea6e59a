/*
 * A started service follows the device's location and raises alarms. onCreate builds the Play
 * services client and a request for high-accuracy fixes, onStartCommand connects the client, and
 * onConnected requests updates. Each fix is stored in the static lastLocation and checked against
 * every enabled alarm from AlarmDatabase; each alarm within its radius is broadcast in a Bundle
 * for AlarmReceiver. release disconnects and clears the client, the request and HomeActivity's
 * reference to this service.
 */
package com.dalsania.alarm.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.util.AppUtils;

import java.util.ArrayList;

public class LocationTracker extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = LocationTracker.class.getSimpleName();

    /**
     * Built in onCreate and set to null by release, so calls that use it must come between the
     * two.
     */
    private GoogleApiClient apiClient;

    private LocationRequest locationRequest;

    /**
     * Static so getDistanceText can read it without the service instance; null until the first fix
     * and after startTracking.
     */
    public static Location lastLocation = null;

    /**
     * Connecting is asynchronous and leads to onConnected; clearing lastLocation makes the next
     * startLocationUpdates take the provider's last known fix.
     */
    public void startTracking() {
        apiClient.connect();
        lastLocation = null;
    }

    /**
     * Returns 0 when either point is null; otherwise the distance in metres from
     * Location.distanceTo divided by 1000, e.g. 2500 m gives 2.5.
     */
    private static float distanceKm(LatLng latLng1, LatLng latLng2) {
        float distance = 0;

        if (latLng1 != null && latLng2 != null) {
            Location location = new Location("Current Location");
            location.setLatitude(latLng1.latitude);
            location.setLongitude(latLng1.longitude);

            Location locationA = new Location("Alarm Location");
            locationA.setLatitude(latLng2.latitude);
            locationA.setLongitude(latLng2.longitude);

            //distance between two points in meters, converted to kilometers
            distance = location.distanceTo(locationA) / 1000;
        }

        return distance;
    }

    /**
     * Gives whole kilometres, cut down not rounded, when the distance is positive: 2.7 km gives
     * "2" and 0.4 km gives "0"; with no fix yet the distance stays 0 and the text is "0.0".
     */
    public static String getDistanceText(double lat, double lng) {
        float distance = 0;
        if (lastLocation != null) {
            LatLng myCoordinates = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            LatLng alarmLocation = new LatLng(lat, lng);

            distance = distanceKm(myCoordinates, alarmLocation);
        }
        return (distance > 0) ? String.valueOf((long) distance) : String.valueOf(distance);
    }

    private boolean isWithinRange(LatLng latLng1, LatLng latLng2, double radius) {
        double distance = distanceKm(latLng1, latLng2);

        // The boundary counts as in range: with radius 2, a distance of 2.0 km triggers and 2.1 km
        // does not.
        return !(distance > radius);
    }

    /**
     * Every fix re-broadcasts each in-range alarm, so an alarm keeps firing on later fixes until
     * it is disabled or the device leaves its radius.
     */
    private void checkAlarms(Location location) {
        if (location != null) {

            ArrayList<Alarm> alarmArrayList = AlarmDatabase.getInstance(this).getEnabledAlarms();

            if (alarmArrayList != null && !alarmArrayList.isEmpty()) {
                for (Alarm alarm : alarmArrayList) {
                    if (alarm != null && alarm.isEnabled()) {

                        LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        LatLng alarmLocation = new LatLng(alarm.getStation().getLatitude(), alarm.getStation().getLongitude());

                        boolean canTriggerAlarm = isWithinRange(myLocation, alarmLocation, alarm.getRadius());
                        if (canTriggerAlarm) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("alarmLoc", alarm);

                            Intent intent = new Intent("com.dalsania.alarm.intent.action");
                            intent.putExtra("bundle", bundle);
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        apiClient =
                (new GoogleApiClient.Builder(this)).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // Fixes come at most once every 300000 ms, which is five minutes, and only after the
        // device has moved at least 1000 m.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(300000L)
                .setFastestInterval(300000L)
                .setSmallestDisplacement(1000.0f);

        // Lets other components reach this instance to restart updates; release clears it so no
        // stale service is kept.
        HomeActivity.locationHandler = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTracking();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        FirebaseCrash.logcat(Log.INFO, TAG, "Location Service Connected");

        startLocationUpdates();
    }

    /**
     * Requests location updates through this tracker's client. LocationPermissionManager also
     * calls it through HomeActivity.locationHandler once the permission is granted.
     */
    public void startLocationUpdates() {
        try {
            // Without the fine-location permission nothing is requested here; the call is repeated
            // through HomeActivity.locationHandler once permission is granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Seeds lastLocation only when empty so a newer fix from onLocationChanged isn't
                // replaced by the cached one, which may itself be null.
                if (lastLocation == null) {
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        } catch(SecurityException e) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            AppUtils.logError(TAG, e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reconnects only when the failure can be resolved; otherwise the service stays
        // disconnected and gets no fixes.
        if (connectionResult.hasResolution())
            apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the check so getDistanceText shows the distance from this same fix.
        lastLocation = location;
        checkAlarms(lastLocation);
    }

    /**
     * Disconnects the client even while it is still connecting, so no connected callback comes
     * after this, and leaves apiClient null, so nothing that uses the client may run after this.
     */
    public void release() {
        // Updates are removed only while connected, as removing them needs a connected client.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        apiClient.disconnect();

        apiClient = null;
        locationRequest = null;
        HomeActivity.locationHandler = null;
    }

    public void onDestroy() {
        super.onDestroy();
        release();
    }
}
