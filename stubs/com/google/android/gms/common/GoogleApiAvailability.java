/*
 * Stand-in for Google Play services' availability check (GoogleApiAvailability). Play services is
 * taken to be present, so the check gives SUCCESS.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    /** The Play services version the client expects; the app passes it as the error dialog's request code. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 9000;

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /** Availability status: SUCCESS when Play services can be used. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can resolve the error: missing (1), update required (2) or disabled (3). */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    /** The error dialog for a resolvable error. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is unavailable (error " + errorCode + ").")
                .create();
    }
}
