/*
 * The layout wraps a map and forwards touches to the view drawn as a marker's info window, so
 * controls in that window can react. The touch is moved into the anchor view's own coordinates,
 * with the window centred over the marker and its bottom yOffset pixels above it. Example: marker
 * at (300,500), anchor 200 by 100, yOffset 20 gives an offset of (-200,-380), so a touch at
 * (310,430) reaches the anchor at (110,50).
 */
package com.dalsania.alarm.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class AlarmWrapperLinearLayout extends LinearLayout {

    private View anchorView;
    private Marker marker;
    private GoogleMap map;
    private int yOffset;

    public AlarmWrapperLinearLayout(Context context) {
        super(context);
    }

    public AlarmWrapperLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmWrapperLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMapAndOffset(GoogleMap map, int yOffset) {
        this.map = map;
        this.yOffset = yOffset;
    }

    public void setMarkerAndAnchor(Marker marker, View anchorView) {
        this.marker = marker;
        this.anchorView = anchorView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean listenerCalled = false;
        if (marker != null && marker.isInfoWindowShown() && map != null && anchorView != null) {
            Point markerPoint = map.getProjection().toScreenLocation(marker.getPosition());
            // A copy is moved so the original event reaches the map unchanged if the anchor
            // ignores it.
            MotionEvent clone = MotionEvent.obtain(ev);
            clone.offsetLocation(-markerPoint.x + (anchorView.getWidth() / 2), -markerPoint.y +
                    anchorView.getHeight() + yOffset);
            listenerCalled = anchorView.dispatchTouchEvent(clone);
        }
        // When the anchor handles the touch, the map never sees it.
        return listenerCalled || super.dispatchTouchEvent(ev);
    }

}
