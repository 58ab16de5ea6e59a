/*
 * Robolectric tests of LocationTracker against two alarms set up before each test: CSMT is enabled
 * and NDLS is disabled, both with radius 10. setUp takes the service intent HomeActivity started,
 * runs the tracker through create and start with it, and requires HomeActivity.locationHandler to
 * be set. fixAt feeds a GPS fix through the shadow LocationManager. A fix near the enabled alarm
 * must broadcast once and schedule an alarm that starts AlarmActivity with that alarm. A fix near
 * only the disabled alarm must record the location and do nothing else. A tracker destroyed before
 * its connection completes must leave locationHandler null.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.app;
import static com.dalsania.alarm.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.service.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The tracker follows the location and an alarm in range schedules AlarmActivity. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        // Granted before the tracker starts so that any permission check it makes passes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        Intent home = AppTestSupport.runStartup();
        AppTestSupport.addAlarm("CSMT", 10, true);
        AppTestSupport.addAlarm("NDLS", 10, false);
        AppTestSupport.showHome(home);

        // HomeActivity starts the tracker; the host then creates and starts it.
        Intent tracker = shadowOf(app()).getNextStartedService();
        assertEquals(LocationTracker.class.getName(), tracker.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as the host would for a first start.
        Robolectric.buildService(LocationTracker.class, tracker).create().startCommand(0, 1);
        assertNotNull(HomeActivity.locationHandler);
        // Runs queued main-looper work, such as the client's posted connection callback, so that
        // work is done before any fix is simulated.
        idle();
    }

    private void fixAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        // Lets the main-looper callbacks triggered by the fix run before the caller checks
        // results.
        idle();
    }

    @Test
    public void fixWithinAnEnabledAlarmSchedulesItsAlert() {
        fixAt(18.99, 72.84); // about 6 km from CSMT

        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(scheduled);
        // Firing sends the alarm's pending intent. It is expected to start AlarmActivity with the
        // alarm serialized under alarmLoc inside the bundle extra.
        shadowOf(alarmManager).fireAlarm(scheduled);
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alert.getComponent().getClassName());
        Alarm alarm = (Alarm) alert.getBundleExtra("bundle").getSerializable("alarmLoc");
        assertEquals("CSMT", alarm.getStation().getName());
    }

    @Test
    public void aTrackerStoppedWhileConnectingStaysStopped() {
        ServiceController<LocationTracker> tracker = Robolectric.buildService(LocationTracker.class).create();
        // Started without idling, so the client is still connecting when the host destroys it.
        tracker.get().onStartCommand(tracker.getIntent(), 0, 2);
        tracker.destroy();
        // Drains the work queued before destroy, including a connection callback that is still
        // pending; that work must not set locationHandler.
        idle();

        assertNull(HomeActivity.locationHandler);
    }

    @Test
    public void fixFarFromEnabledAlarmsAndNearADisabledOneBroadcastsNothing() {
        fixAt(28.66, 77.23); // about 2 km from NDLS, whose alarm is off; far from CSMT

        // The fix is still recorded even though no alarm applies to it.
        assertEquals(28.66, LocationTracker.lastLocation.getLatitude(), 0);
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}
