/*
 * Stand-in for Firebase crash reporting, whose server is not reachable here: messages and
 * reported exceptions go to the device log instead.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
