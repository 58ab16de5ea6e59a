/*
 * Stand-in for Mobile Ads initialisation (MobileAds); there is no ad service to initialise here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
