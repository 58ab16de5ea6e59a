/*
 * Stand-in for the Mobile Ads listener; onAdLoaded is called when an ad has loaded, which never
 * happens here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
