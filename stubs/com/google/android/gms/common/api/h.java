/*
 * Stand-in for Google Play services' ResultCallback.
 */
package com.google.android.gms.common.api;

public interface h<R> {
    void a(R result);
}
