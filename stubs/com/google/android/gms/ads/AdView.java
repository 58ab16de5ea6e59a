/*
 * Stand-in for the Mobile Ads banner view. No ad service is reachable here, so no ad loads and
 * the banner takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /** Loads an ad: none is served. */
    public void a(AdRequest request) {
    }

    /** Resumes. */
    public void a() {
    }

    /** Pauses. */
    public void b() {
    }

    /** Destroys. */
    public void c() {
    }
}
