/*
 * Stand-in for Google Play services' location settings check: the settings are satisfied (0) when
 * Android's GPS provider is enabled, and need the user (6) when it is not.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d;

public class SettingsApi {

    public d<LocationSettingsResult> a(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        int statusCode = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 0 : 6;
        return new d<>(new LocationSettingsResult(new Status(statusCode)));
    }
}
