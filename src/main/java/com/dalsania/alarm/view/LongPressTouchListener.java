/*
 * An abstract touch listener that turns a held press on a view into a long-press callback carrying
 * the view and its marker. Pressing sets the pressed background and posts a runnable for the
 * system long-press timeout; lifting, cancelling or touching outside the view removes the
 * runnable, restores the normal background and shows the marker's info window again. onTouch
 * always returns false, so every event still goes on to other handlers.
 */
package com.dalsania.alarm.view;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

public abstract class LongPressTouchListener implements android.view.View.OnTouchListener {

	protected abstract void onLongPress(View view, Marker marker);

	private Marker marker;

	/**
	 * Created with the constructing thread's looper, which is where onLongPress runs.
	 */
	private final Handler handler = new Handler();
	private final View view;
	private final int normalBackgroundRes;
	private final int pressedBackgroundRes;
	/**
	 * Set by ACTION_DOWN and cleared by cancelPress, so only a press that was started is undone.
	 */
	private boolean pressed = false;

	public LongPressTouchListener(Marker marker, View view, int normalBackgroundRes, int pressedBackgroundRes) {
		this.marker = marker;
		this.view = view;
		this.normalBackgroundRes = normalBackgroundRes;
		this.pressedBackgroundRes = pressedBackgroundRes;
	}

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			onLongPress(view, marker);
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// bounds are checked against the wrapped view, not the touched one
		if (0 <= motionEvent.getX() && motionEvent.getX() <= this.view.getWidth() && 0 <= motionEvent.getY() && motionEvent.getY() <= this.view.getHeight()) {
			// ACTION_MOVE inside the bounds falls through untouched, keeping the pending long
			// press alive.
			switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Posted with the long-press timeout, so onLongPress runs on the handler's thread
					// only if the press is held that long; lifting it first cancels it.
					pressed = true;
					this.view.setBackgroundResource(pressedBackgroundRes);
					handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					cancelPress();
					break;
			}
		} else {
			cancelPress();
		}

		return false;
	}

	private boolean cancelPress() {
		boolean consumeEvent = false;
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(longPressRunnable);
			view.setBackgroundResource(normalBackgroundRes);

			if(marker != null) {
				// Showing the info window again redraws it, so the normal background becomes
				// visible.
				marker.showInfoWindow();
			}
			consumeEvent = true;
		}
		return consumeEvent;
	}

}
