/*
 * Stand-in for Google Play services' ConnectionResult. The stand-in client never fails to
 * connect, so no result has a resolution.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    /** Whether the failure has a resolution the user can start. */
    public boolean hasResolution() {
        return false;
    }
}
