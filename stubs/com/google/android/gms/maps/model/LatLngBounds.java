/*
 * Stand-in for the Maps SDK's LatLngBounds.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        // Plain averages, unlike the Maps SDK, which handles bounds crossing 180°.
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }
}
