/*
 * Stand-in for Google Play services' PendingResult: the stand-in services answer at once, so the
 * result is there when the callback is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Delivers the result to the callback. */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
