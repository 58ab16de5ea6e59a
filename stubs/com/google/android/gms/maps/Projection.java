/*
 * Stand-in for the Maps SDK projection: Web Mercator at the camera's zoom, with the camera target
 * at the centre of the map view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double worldSize;
    private final double originX;
    private final double originY;

    Projection(LatLng target, float zoom, int width, int height) {
        worldSize = 256 * Math.pow(2, zoom);
        originX = worldX(target) - width / 2.0;
        originY = worldY(target) - height / 2.0;
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360 * worldSize;
    }

    private double worldY(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng) - originX), (int) Math.round(worldY(latLng) - originY));
    }

    /**
     * Unlike the Maps SDK's public fromScreenLocation, which takes a Point, this stub's is
     * package-private and takes floats.
     */
    LatLng fromScreenLocation(float x, float y) {
        double longitude = (x + originX) / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + originY) / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
