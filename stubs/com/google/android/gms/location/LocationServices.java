/*
 * Stand-in for Google Play services' LocationServices, over Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    /** The location API, for GoogleApiClient.Builder. */
    public static final Api API = new Api();

    /** Fused location. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    /** Location settings. */
    public static final SettingsApi SettingsApi = new SettingsApi();
}
