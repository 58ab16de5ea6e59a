/*
 * Stand-in for Google Play services' LocationRequest: the interval and smallest displacement are
 * handed on to Android's LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {

    private long interval;
    private float smallestDisplacement;

    private LocationRequest() {
    }

    /** Creates a request. */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** Sets the priority; the GPS provider serves every priority. */
    public LocationRequest a(int priority) {
        return this;
    }

    /** Sets the interval in milliseconds. */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }

    /** Sets the fastest interval in milliseconds; LocationManager has the one interval. */
    public LocationRequest b(long millis) {
        return this;
    }

    /** Sets the smallest displacement in metres. */
    public LocationRequest a(float meters) {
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
