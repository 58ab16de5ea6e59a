/*
 * Stand-in for Google Play services' LocationSettingsRequest; the stand-in check looks at the GPS
 * provider whatever the requests ask.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    /** Builder. */
    public static class a {

        /** Adds a request. */
        public a a(LocationRequest request) {
            return this;
        }

        /** Whether the dialog must always be shown. */
        public a a(boolean alwaysShow) {
            return this;
        }

        /** Builds the request. */
        public LocationSettingsRequest a() {
            return new LocationSettingsRequest();
        }
    }
}
