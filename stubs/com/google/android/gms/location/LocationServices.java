/*
 * Stand-in for Google Play services' LocationServices, over Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    /** The location API, for GoogleApiClient.Builder. */
    public static final Api a = new Api();

    /** Fused location. */
    public static final FusedLocationProviderApi b_3 = new FusedLocationProviderApi();

    /** Location settings. */
    public static final SettingsApi d_3 = new SettingsApi();
}
