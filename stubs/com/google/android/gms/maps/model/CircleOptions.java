/*
 * Stand-in for the Maps SDK's CircleOptions.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private double radius;
    /**
     * Stroke colour and width default to zero here, while the Maps SDK defaults to black and 10
     * pixels.
     */
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    /** In pixels. */
    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
