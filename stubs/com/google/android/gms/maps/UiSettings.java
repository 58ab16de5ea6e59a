/*
 * Stand-in for the Maps SDK's UI settings (controls and gestures); the stand-in map draws no
 * controls, so the settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }
}
