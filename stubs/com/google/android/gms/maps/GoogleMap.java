/*
 * Stand-in for the Maps SDK's GoogleMap. Nothing is drawn: it keeps the markers, circles and
 * camera the code gives it, computes screen points from the camera, shows one marker's info
 * window at a time in the map's view and passes map clicks to the click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_TERRAIN = 3;

    private final ViewGroup view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private int mapType;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener clickListener;
    private Marker shownMarker;
    private View infoWindow;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Removes every marker and circle. */
    public void clear() {
        hideInfoWindow();
        markers.clear();
        circles.clear();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
    }

    /** Animates the camera; with nothing drawn it ends where a move would. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** The projection of the current camera. */
    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    void click(float x, float y) {
        if (clickListener != null) {
            clickListener.onMapClick(getProjection().fromScreenLocation(x, y));
        }
    }

    /** Shows the marker's info window, made by the adapter, centred above the marker. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (!markers.contains(marker)) {
            return;
        }
        shownMarker = marker;
        infoWindow = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (infoWindow != null) {
            infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Point point = getProjection().toScreenLocation(marker.getPosition());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = point.x - infoWindow.getMeasuredWidth() / 2;
            params.topMargin = point.y - infoWindow.getMeasuredHeight();
            infoWindow.layout(params.leftMargin, params.topMargin,
                    params.leftMargin + infoWindow.getMeasuredWidth(), params.topMargin + infoWindow.getMeasuredHeight());
            view.addView(infoWindow, params);
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker == shownMarker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
        shownMarker = null;
    }

    public interface InfoWindowAdapter {
        /** The whole info window for the marker. */
        View getInfoWindow(Marker marker);

        /** The contents of a default window for the marker. */
        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
