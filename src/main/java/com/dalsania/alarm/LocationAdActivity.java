/*
 * Base activity shared by the launcher, home, alarm and setting screens. It connects a static
 * GoogleApiClient for location and checks location settings once connected. It also loads, pauses
 * and resumes a banner ad, starts and stops the LocationTracker service, and passes permission and
 * activity results to LocationPermissionManager. The client is built in onStart (except in
 * AlarmActivity) and disconnected and cleared in onStop. If the settings check succeeds on the
 * launcher, StartupTask prepares the database in the background, opens HomeActivity on success,
 * and finishes the current screen either way.
 */
package com.dalsania.alarm;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.database.DatabaseInstaller;
import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.location.LocationPermissionManager;
import com.dalsania.alarm.service.LocationTracker;
import com.dalsania.alarm.util.AppUtils;

public class LocationAdActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = LocationAdActivity.class.getSimpleName();
    /**
     * Shared by all screens; built in onStart only when null and cleared in onStop.
     */
    public static GoogleApiClient apiClient;
    /**
     * The banner view from the current layout; null if the layout has none or loadBannerAd was
     * never called.
     */
    public AdView adView;
    /**
     * The home screen's alarm page controller, held statically; null before HomeActivity sets it
     * and after that activity is destroyed.
     */
    public static AlarmController alarmFragment;

    // called once the location API client is connected
    @Override
    public void onConnected(Bundle bundle) {

        // Create the LocationRequest object: high accuracy, 5 minute intervals, 1000 m displacement
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(300000L)
                .setFastestInterval(300000L)
                .setSmallestDisplacement(1000.0F);
        // The settings check is built from the request above and told to always offer the
        // resolution dialog.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        // The callback runs later, when the settings check answers.
        if (result != null) {
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    // Any other status code, such as settings that cannot be changed, is ignored.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            if (LocationAdActivity.this instanceof LauncherActivity) {
                                // Only the launcher moves on to database preparation; the task is
                                // started from the UI thread, where AsyncTask expects to be
                                // executed.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        new StartupTask().execute();
                                    }
                                });
                            }
                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            FirebaseCrash.logcat(Log.INFO, TAG, "Request for location");
                            // Request code 199 sends the user's answer to onActivityResult, or to
                            // LauncherActivity's override of it.
                            try {
                                // Show the dialog; onActivityResult() will be called with RESULT_OK
                                // if the user turned on the services.
                                status.startResolutionForResult(LocationAdActivity.this, 199);
                            } catch (IntentSender.SendIntentException e) {
                                FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                                FirebaseCrash.report(e);
                            }

                            break;

                    }
                }
            });


        }


    }

    // connection suspended
    @Override
    public void onConnectionSuspended(int i) {

    }

    // connection failed
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Clears the shared controller's map, and redraws the given alarm only if the controller was
     * opened to launch the map. It does nothing while no home screen controller exists.
     */
    public void updateMapAlarm(Alarm alarm) {
        if (alarmFragment != null) {

            // clear map
            alarmFragment.clearMap();
            if (alarmFragment.launchMap) {
                // add alarm to map.
                alarmFragment.addAlarm(alarm);
            }
        }

    }

    /**
     * Must run after setContentView, because it looks up the ad view in the layout. Any exception
     * during setup is reported and logged, and the ad is skipped.
     */
    protected void loadBannerAd() {
        FirebaseCrash.logcat(Log.INFO, TAG, "Load Banner Ad");
        // Look up AdView as a resource and load a request.
        try {
            MobileAds.initialize(this.getApplicationContext(), this.getString(R.string.banner_ad_unit_id));
            adView = (AdView) this.findViewById(R.id.adView);
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
            }

        } catch (Exception e) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            AppUtils.logError(TAG, e);
        }
    }

    /**
     * On Android 6.0 and later, fine location permission is needed; without it, the permission is
     * requested with request code 1. With it, LocationTracker starts only if Play services are
     * usable; otherwise the status code goes to LocationPermissionManager. On older versions this
     * method does not start the service and only checks the system location provider.
     */
    public void startLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                //Check whether Google Play services can be used on this device.
                // Logs an error message if Google Play services has never been installed
                // on this device, or if Google Play services is disabled, out of date,
                // or isn't installed properly
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if (status != ConnectionResult.SUCCESS) {
                    LocationPermissionManager.getInstance(this).checkPlayServices(status);
                } else {
                    // Avoids a second startService call while the tracker is already running.
                    if (!AppUtils.isServiceRunning(LocationTracker.class, getApplicationContext())) {
                        startService(new Intent(this, LocationTracker.class));
                    }

                }


            } else {
                LocationPermissionManager.getInstance(this).requestLocationPermission(1);
            }

        } else {
            // Call for system location provider check
            LocationPermissionManager.getInstance(this).checkLocationProvider();
        }
    }

    /**
     * Stops tracking only when the database counts no enabled alarms, so enabled alarms keep being
     * tracked after a screen closes.
     */
    public void stopLocationServiceIfIdle() {
        if (AlarmDatabase.getInstance(this).countEnabledAlarms() <= 0) {
            stopService(new Intent(this, LocationTracker.class));
        }
    }

    /**
     * For request 199 a toast comes first, and a cancel also finishes the screen. Every branch
     * then passes the result to LocationPermissionManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "LocationSettingsStates");

        if (data != null) {
            LocationSettingsStates.fromIntent(data);
        }

        // according to the request code, handle activity results.
        switch (requestCode) {

            // location settings resolution request
            case 199:
                Log.d(TAG, "REQUEST_LOCATION");
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        Toast.makeText(LocationAdActivity.this, getString(R.string.location_enable_message), Toast.LENGTH_LONG).show();
                        Log.d(TAG, "onActivityPermissionResult");
                        LocationPermissionManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
                        break;

                    case Activity.RESULT_CANCELED:
                        Toast.makeText(LocationAdActivity.this, getString(R.string.gps_toast_close_message), Toast.LENGTH_LONG).show();
                        // finish() only schedules the close, so the manager call below still runs.
                        finish();
                        Log.d(TAG, "onActivityPermissionResult");
                        LocationPermissionManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
                        break;

                    default:
                        Log.d(TAG, "onActivityPermissionResult");
                        LocationPermissionManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;

            // Request code 1 only adds a log line before the shared default handling.
            case 1:
                Log.d(TAG, "REQUEST_CHECK_SETTINGS");
                // fall through

            default:
                Log.d(TAG, "onActivityPermissionResult");
                LocationPermissionManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which the subclasses with a layout call only after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad refreshing is paused while the screen is not in front and resumed in onResume.
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers, such as the one for request code 1 from startLocationService, are
        // handled by LocationPermissionManager.
        LocationPermissionManager.getInstance(this).handlePermissionsResult(requestCode, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // AlarmActivity never builds the client, so an alarm alert triggers no settings check;
        // other screens build one only if none exists.
        if (!(this instanceof AlarmActivity) && apiClient == null) {
            // build the google location API.
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // connect..
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects and drops the shared client so the next screen to start builds a new one.
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
    }


    /**
     * A non-static inner task tied to the activity that started it. It prepares the database off
     * the UI thread, then opens HomeActivity on the UI thread if that succeeded, and finishes this
     * screen either way.
     */
    public class StartupTask extends AsyncTask<String, String, Boolean> {
        protected Boolean doInBackground(String... args) {
            return DatabaseInstaller.getInstance(LocationAdActivity.this).prepareDatabase();
        }

        protected void onPostExecute(Boolean result) {
            // if valid then move to the home screen.
            handleResult(result);
        }

        private void handleResult(Boolean result) {
            // A false result closes this screen without opening the home screen.
            if (result)
                startActivity(new Intent(LocationAdActivity.this, HomeActivity.class));
            finish();
        }
    }


}
