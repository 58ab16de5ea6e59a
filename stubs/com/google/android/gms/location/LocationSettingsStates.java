/*
 * Stand-in for Google Play services' LocationSettingsStates: the settings screen's result carries
 * no states here.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    /** The states in a settings result. */
    public static LocationSettingsStates a(Intent intent) {
        return new LocationSettingsStates();
    }
}
