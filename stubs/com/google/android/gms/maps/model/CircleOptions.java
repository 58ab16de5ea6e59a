/*
 * Stand-in for the Maps SDK's CircleOptions.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private double radius;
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

    /** Stroke colour. */
    public CircleOptions a(int color) {
        this.strokeColor = color;
        return this;
    }

    /** Fill colour. */
    public CircleOptions b(int color) {
        this.fillColor = color;
        return this;
    }

    /** Stroke width in pixels. */
    public CircleOptions a(float width) {
        this.strokeWidth = width;
        return this;
    }
}
