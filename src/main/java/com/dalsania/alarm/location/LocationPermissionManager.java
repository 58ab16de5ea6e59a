/*
 * Guides a LocationAdActivity through the runtime location permission, the GPS setting and Play
 * services availability, and starts location tracking once these allow it. The activity forwards
 * its permission results to handlePermissionsResult, which acts only on request code 1. It
 * forwards its activity results to handleActivityResult, which acts only on request code 2, the
 * code both settings screens opened here use. A denial leads either to a rationale dialog that
 * asks again or to a dialog that opens the app's settings, and returning from either settings
 * screen tries tracking again when GPS is on. One static instance is kept, tied to the last
 * activity passed to getInstance.
 */
package com.dalsania.alarm.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.LocationAdActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.service.LocationTracker;
import com.dalsania.alarm.util.AppUtils;

/**
 * This class helps to manage the location permissions and update the response according to
 * user input.
 */
public class LocationPermissionManager {

    public static final String TAG = LocationPermissionManager.class.getSimpleName();
    /**
     * Holds the activity of the latest getInstance call; another activity gets a new instance.
     */
    private static LocationPermissionManager instance = null;
    /**
     * Every dialog, toast, permission request and settings launch uses this activity, which stays
     * fixed for the life of the instance.
     */
    private LocationAdActivity activity;


    private LocationPermissionManager(LocationAdActivity activity) {
        this.activity = activity;

    }

    public static LocationPermissionManager getInstance(LocationAdActivity activity) {
        // Compared by reference, so a different activity object, even of the same class, replaces
        // the stored instance.
        if (null == instance || instance.activity != activity) {
            instance = new LocationPermissionManager(activity);
        }
        return instance;
    }

    /**
     * The retry button asks again for the single permission with the same request code, so its
     * result comes back through handlePermissionsResult, and a further denial shows this dialog or
     * the settings dialog again; the other button only dismisses.
     */
    private void showPermissionRationale(final String permission, final int requestCode, final int message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.permission_alert_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.retry_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.support.v4.app.ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        requestCode);
            }
        });
        builder.setNegativeButton(R.string.iam_sure_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * The service starts only when Play services is available. Location updates resume only for
     * HomeActivity with a handler set, on API 23 or higher, with both location permissions.
     */
    private void startLocationTracking() {
        // The service is started whenever Play services is available, whatever the permission
        // state.
        if (isPlayServicesAvailable()) {
            activity.startService(new Intent(activity, LocationTracker.class));
        }
        // For this manager's own activity, getInstance returns this instance while it is still the
        // stored one; otherwise it stores a new instance for the same activity.
        if (activity instanceof HomeActivity
                && HomeActivity.locationHandler != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                LocationPermissionManager.getInstance(activity).hasLocationPermission()
                ) {
            HomeActivity.locationHandler.startLocationUpdates();

        }
    }

    /**
     * This method shows a dialog with information to open the settings screen to enable permissions.
     */

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder alertDialog;
        // The app's dialog style is applied only from API 23; older versions use the default
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        } else {
            alertDialog = new AlertDialog.Builder(activity);
        }
        alertDialog.setTitle(R.string.permission_alert_title);
        alertDialog.setMessage(R.string.permission_denied_message);
        alertDialog.setPositiveButton(R.string.setting_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel_text, null);
        alertDialog.show();
    }

    /**
     * It opens the application details settings screen for this application.
     */
    private void openAppSettings() {
        // The package URI opens this app's details page rather than a list of apps.
        Intent myAppSettings = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())
        );
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        // Code 2 routes the return from app settings into handleActivityResult, the same path the
        // GPS settings screen takes.
        activity.startActivityForResult(myAppSettings, 2);
    }

    /**
     * This method requests the location permissions on Android M and above if they are not granted.
     *
     * @param requestCode
     */
    public void requestLocationPermission(final int requestCode) {

        // Below API 23, location permissions are granted at install, so nothing is requested and
        // no permission result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the fine permission is checked, but both are requested together; when fine is
            // already granted, nothing is requested and no callback follows.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        requestCode);
            }
        }
    }

    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {

        Log.d(TAG, "onActivityPermissionResultSwitch");
        switch (requestCode) {
            case 2:
                // Settings screens return RESULT_CANCELED however they are left, so tracking also
                // starts when the GPS provider is on; otherwise the GPS toast shows.
                if (resultCode == Activity.RESULT_OK || ((LocationManager) activity
                        .getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    startLocationTracking();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity,
                                    activity.getString(R.string.gps_toast_message),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void handlePermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, the fine permission in the request built by
                // requestLocationPermission, decides the outcome; an empty array, which Android
                // returns when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationTracking();
                } else {
                    requestPermissionWithRationale(Manifest.permission.ACCESS_FINE_LOCATION,
                            1,
                            R.string.permission_location_alert_message);
                }
                // Any request code other than 1 falls through and is ignored.
                return;
            }

        }
    }


    public void requestPermissionWithRationale(final String permission, final int requestCode, final int message) {

        // The rationale flag is false after the user has chosen not to be asked again, so the
        // fallback is the dialog that leads to app settings.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            showPermissionRationale(permission, requestCode, message);
        } else {
            showPermissionDeniedDialog();
        }

    }

    public boolean hasLocationPermission() {
        // True only when both fine and coarse location are granted.
        return (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

    }

    public void checkLocationProvider() {
        LocationManager mLocationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with just network location enabled still
        // gets the dialog.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog();
        } else {
            startLocationTracking();
        }

    }

    /**
     * A resolvable error shows the Play services dialog that lets the user fix it; any other
     * failure shows a toast and finishes the activity.
     */
    public void checkPlayServices(final int resultCode) {
        // Success does nothing.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode,
                        GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
                        .show();
            } else {
                Toast.makeText(activity, "Google Play Service is not supported by this device. " +
                        "Existing application.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        }
    }

    public void showGpsDialog() {
        AlertDialog.Builder dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialogBuilder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        } else {
            dialogBuilder = new AlertDialog.Builder(activity);
        }
        dialogBuilder.setMessage(R.string.gps_alert_message);
        dialogBuilder.setPositiveButton(R.string.setting_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Request code 2 sends the result to handleActivityResult, which starts
                        // tracking if GPS is on when the user returns.
                        activity.startActivityForResult(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                2);
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setNegativeButton(R.string.cancel_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling leaves GPS off and tracking not started, with only a toast to
                        // say so.
                        dialog.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity,
                                        activity.getString(R.string.gps_toast_message),
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });
        FirebaseCrash.logcat(Log.INFO, TAG, "Show GPS Dialog");
        // A failure to show the dialog, such as when the activity's window is already gone, is
        // logged and reported instead of thrown.
        try {
            dialogBuilder.show();
        } catch (Exception e) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            AppUtils.logError(TAG, e);
        }

    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, including ones the user could
     * resolve, counts as unavailable.
     */
    public boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }
}
