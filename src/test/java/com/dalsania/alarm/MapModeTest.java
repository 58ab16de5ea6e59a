/*
 * Opens the My Alarms tab with two stored alarms and checks AlarmController's map mode: the map
 * icon swaps the list for the map and back, a marker stands at each alarm's station with a circle
 * of its radius, and a focused alarm's info window reacts to touches. setUp keeps the GoogleMap
 * from getMapAsync so circles and screen projections can be read, and reaches the fragment through
 * the static LocationAdActivity.alarmFragment that the app sets.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.idle;
import static com.dalsania.alarm.AppTestSupport.storedAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.model.Alarm;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** My Alarms switches to the map, with a marker per alarm and its info window. */
@RunWith(RobolectricTestRunner.class)
public class MapModeTest {

    private HomeActivity home;
    private AlarmController controller;
    private View mapView;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        Intent intent = AppTestSupport.runStartup();
        // The alarms are stored after startup has installed the database but before the tab is
        // shown, so the list loads them.
        AppTestSupport.addAlarm("CSMT", 20, true);
        AppTestSupport.addAlarm("NDLS", 30, true);
        home = AppTestSupport.showMyAlarms(intent);
        controller = LocationAdActivity.alarmFragment;
        MapFragment mapFragment = (MapFragment) home.getFragmentManager().findFragmentById(R.id.location_map);
        mapView = mapFragment.getView();
        // The callback is delivered through the main looper, so map stays null until the idle
        // below.
        mapFragment.getMapAsync(readyMap -> map = readyMap);
        idle();
    }

    private int iconOf(ImageView view) {
        // Gives the drawable resource the image was built from, so icons can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Marker markerOf(String stationCode) {
        for (Map.Entry<Marker, Alarm> entry : controller.alarmMarkers.entrySet()) {
            if (entry.getValue().getStation().getName().equals(stationCode)) {
                return entry.getKey();
            }
        }
        // A missing marker fails the test with the station code instead of a null pointer later.
        throw new AssertionError("no marker for " + stationCode);
    }

    @Test
    public void mapIconTogglesMapWithAMarkerPerAlarm() {
        ImageView mapIcon = home.getMapIcon();
        assertEquals(View.VISIBLE, mapIcon.getVisibility());
        View list = controller.getView().findViewById(R.id.recycler_view);

        mapIcon.performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // Map and list replace each other, and the icon shows the mode the next click switches to.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(R.drawable.icon_list, iconOf(mapIcon));
        assertEquals(2, controller.alarmMarkers.size());
        for (Map.Entry<Marker, Alarm> entry : controller.alarmMarkers.entrySet()) {
            assertEquals(entry.getValue().getStation().getLatitude(), entry.getKey().getPosition().latitude, 0);
            assertEquals(entry.getValue().getStation().getLongitude(), entry.getKey().getPosition().longitude, 0);
        }
        List<Double> radii = new ArrayList<>();
        // The circles are read from the map object's private "circles" field, and each radius from
        // its own "radius" field.
        for (Object circle : (List<?>) ReflectionHelpers.getField(map, "circles")) {
            radii.add(ReflectionHelpers.<Double>getField(circle, "radius"));
        }
        // Alarm radii are in kilometres and circles in metres: 20 becomes 20000.0 and 30 becomes
        // 30000.0, in the order the alarms were added.
        assertEquals(Arrays.asList(20000.0, 30000.0), radii);

        mapIcon.performClick();
        assertEquals(View.GONE, mapView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.drawable.icon_map, iconOf(mapIcon));
    }

    @Test
    public void focusedAlarmShowsItsInfoWindowWhoseBellTogglesOnLongPress() {
        controller.showAlarmOnMap(storedAlarm("CSMT"));
        idle();
        Marker marker = markerOf("CSMT");
        assertTrue(marker.isInfoWindowShown());
        assertFalse(markerOf("NDLS").isInfoWindowShown());
        assertEquals("CSMT", ((TextView) mapView.findViewById(R.id.marker_alarm_station_code)).getText());
        // The window shows the station code and the radius, 20, as text.
        assertEquals("20", ((TextView) mapView.findViewById(R.id.marker_alarm_station_distance)).getText());

        // Touches on the map over the window's bell, which the list layout hands to the window: a
        // tap leaves the alarm on, a press held for the long-press timeout turns it off.
        View bell = mapView.findViewById(R.id.marker_alert_image);
        View window = (View) bell.getParent();
        Point point = map.getProjection().toScreenLocation(marker.getPosition());
        // Converts 59 dp to pixels, adding 0.5 so the cast rounds to nearest; at density 1.0 this
        // is 59 px, at 2.0 it is 118 px.
        int yOffset = (int) (59 * home.getResources().getDisplayMetrics().density + 0.5f);
        // The window is centred on the marker's screen point and sits above it by its height plus
        // yOffset; adding the bell's own offset and 1 pixel puts the touch just inside the bell.
        float x = point.x - window.getWidth() / 2 + bell.getLeft() + 1;
        float y = point.y - window.getHeight() - yOffset + bell.getTop() + 1;
        controller.alarmListLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A release 100 ms after the press is a tap, shorter than the long-press timeout.
        controller.alarmListLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(storedAlarm("CSMT").isEnabled());

        controller.alarmListLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        assertTrue(storedAlarm("CSMT").isEnabled());
        // Advancing the clock by the long-press timeout while the press is held lets the long
        // press fire and turn CSMT off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertFalse(storedAlarm("CSMT").isEnabled());
        // Only the focused alarm changes.
        assertTrue(storedAlarm("NDLS").isEnabled());
    }
}
