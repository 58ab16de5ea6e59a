/*
 * Stand-in for Google Play services' LocationRequest: the interval and smallest displacement are
 * handed on to Android's LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private float smallestDisplacement;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The GPS provider serves every priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** In milliseconds. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** LocationManager has the one interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** In metres. */
    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
