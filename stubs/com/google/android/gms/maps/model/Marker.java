/*
 * Stand-in for the Maps SDK's Marker: its info window is shown by the map it stands on.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;

    public Marker(GoogleMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    /** The position. */
    public LatLng a() {
        return position;
    }

    /** Shows the info window. */
    public void b() {
        map.showInfoWindow(this);
    }

    /** Whether the info window is shown. */
    public boolean c() {
        return map.isInfoWindowShown(this);
    }
}
