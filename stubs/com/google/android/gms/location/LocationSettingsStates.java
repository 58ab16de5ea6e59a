/*
 * Stand-in for Google Play services' LocationSettingsStates: the settings screen's result carries
 * no states here.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    public static LocationSettingsStates fromIntent(Intent intent) {
        return new LocationSettingsStates();
    }
}
