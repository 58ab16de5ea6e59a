/*
 * Robolectric tests of LauncherActivity's startup path. With location on, the launcher must start
 * HomeActivity, finish itself and leave ten stations in AlarmDatabase. With the GPS provider
 * disabled, startWithLocationOff confirms that the launcher starts the location settings screen
 * for a result with request code 199. The result then decides the path: RESULT_OK goes on to
 * HomeActivity with the stations, and RESULT_CANCELED finishes the launcher without starting
 * anything.
 */
package com.dalsania.alarm;

import static com.dalsania.alarm.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalsania.alarm.database.AlarmDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The launcher checks the location settings, prepares the database and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that static state left by an earlier test does not leak into
        // this one.
        AppTestSupport.resetStatics();
    }

    @Test
    public void locationOnCopiesTheStationsAndOpensHome() throws Exception {
        LauncherActivity launcher = AppTestSupport.startLauncher();

        Intent home = AppTestSupport.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(10, AlarmDatabase.getInstance(app()).getAllStations().size());
    }

    private LauncherActivity startWithLocationOff() throws Exception {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is switched off; that is the condition under which these tests
        // expect the settings request.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final LauncherActivity launcher = AppTestSupport.startLauncher();
        // Polls because the request may start after startLauncher returns; peek leaves the entry
        // queued for the get below.
        AppTestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(199, settings.requestCode);
        // Robolectric also records a for-result start as a plain started activity. Taking it here
        // empties that queue, so later nextStartedActivity calls see only what the result leads
        // to.
        assertEquals(settings.intent, shadowOf(launcher).getNextStartedActivity());
        return launcher;
    }

    @Test
    public void locationOffAsksForSettingsAndGoesOnWhenTurnedOn() throws Exception {
        LauncherActivity launcher = startWithLocationOff();

        // Robolectric matches this intent to the earlier request and delivers the result with that
        // request's code, 199.
        shadowOf(launcher).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_OK, null);

        Intent home = AppTestSupport.nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10, AlarmDatabase.getInstance(app()).getAllStations().size());
    }

    @Test
    public void locationOffAndCancelledClosesTheLauncher() throws Exception {
        LauncherActivity launcher = startWithLocationOff();

        shadowOf(launcher).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null);

        assertTrue(launcher.isFinishing());
        assertNull(AppTestSupport.nextStartedActivity());
    }
}
