/*
 * Stand-in for the Maps SDK callback that receives the map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
