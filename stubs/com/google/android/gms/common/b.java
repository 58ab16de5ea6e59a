/*
 * Stand-in for Google Play services' availability check (GoogleApiAvailability). Play services is
 * taken to be present, so the check gives 0 (success).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class b {

    /** Request code for the error dialog's resolution. */
    public static final int a_5 = 9000;

    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    /** Availability status: 0 when Play services can be used. */
    public int a(Context context) {
        return 0;
    }

    /** Whether the user can resolve the error: missing (1), update required (2) or disabled (3). */
    public boolean a(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    /** The error dialog for a resolvable error. */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is unavailable (error " + errorCode + ").")
                .create();
    }
}
