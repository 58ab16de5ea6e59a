/*
 * Stand-in for Google Play services' PendingResult: the stand-in services answer at once, so the
 * result is there when the callback is set.
 */
package com.google.android.gms.common.api;

public class d<R> {

    private final R result;

    public d(R result) {
        this.result = result;
    }

    /** Delivers the result to the callback. */
    public void a(h<R> callback) {
        callback.a(result);
    }
}
