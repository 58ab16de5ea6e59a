/*
 * Stand-in for Mobile Ads initialisation (MobileAds); there is no ad service to initialise here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String applicationId) {
    }
}
