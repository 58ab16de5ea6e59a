/*
 * Checks how HomeActivity asks for fine and coarse location and what it does with each answer: a
 * grant starts LocationTracker, a denial with a rationale asks again for fine location alone, and
 * a denial without one sends the user to this app's settings screen, after which a held permission
 * starts tracking. The shadow records requests but never answers them, so answers are fed in by
 * calling onRequestPermissionsResult directly, on a home whose first request setUp has already
 * checked.
 */
package com.dalsania.alarm;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.dalsania.alarm.AppTestSupport.app;
import static com.dalsania.alarm.AppTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dalsania.alarm.service.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** HomeActivity asks for the location permission and handles the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Order matters: assertArrayEquals compares the requested permissions element by element.
     */
    private static final String[] BOTH = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        home = AppTestSupport.startHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Request code 1 is used for the first request and for the retry; the settings screen uses
        // 2.
        assertEquals(1, request.requestCode);
        assertArrayEquals(BOTH, request.requestedPermissions);
    }

    private AlertDialog answer(int[] results) {
        // Feeds the answer with request code 1 and returns whichever dialog HomeActivity showed
        // for it.
        home.onRequestPermissionsResult(1, BOTH, results);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void grantStartsTracking() {
        // The grant is made on the shadow first, so the app's own permission check sees it as
        // held.
        shadowOf(app()).grantPermissions(BOTH);
        home.onRequestPermissionsResult(1, BOTH, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(LocationTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void denialWithRationaleRetriesTheRequest() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        AlertDialog rationale = answer(DENIED);
        assertEquals(home.getString(R.string.permission_location_alert_message), shadowOf(rationale).getMessage());

        // The positive button posts work to the main looper, which idle runs.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.PermissionsRequest retry = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, retry.requestCode);
        // The retry names only fine location.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, retry.requestedPermissions);
    }

    @Test
    public void denialWithoutRationaleOffersThisAppsSettings() {
        AlertDialog denied = answer(DENIED);
        assertEquals(home.getString(R.string.permission_denied_message), shadowOf(denied).getMessage());

        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.dalsania.alarm", settings.intent.getDataString());
        assertEquals(2, settings.requestCode);

        // Settings screens answer RESULT_CANCELED however the user leaves them.
        shadowOf(app()).grantPermissions(BOTH);
        // The result is canceled yet tracking is expected to start, so the app must check the
        // permission again instead of relying on the result code.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(LocationTracker.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRelaunchedHomeAsksThroughItself() {
        // A plain intent, without the startup's extras, still makes the new HomeActivity request
        // the permission itself.
        HomeActivity relaunched = AppTestSupport.showHome(new Intent(app(), HomeActivity.class));

        assertEquals(1, shadowOf(relaunched).getLastRequestedPermission().requestCode);
    }
}
