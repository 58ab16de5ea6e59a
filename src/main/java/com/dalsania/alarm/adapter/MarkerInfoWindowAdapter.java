/*
 * Builds the map's info window for an alarm marker. Each request inflates a fresh layout and finds
 * the marker's Alarm in controller.alarmMarkers. It then fills in the station, radius, distance
 * and on/off icon and attaches long-press handlers for toggling and deleting. The filled view is
 * passed with its marker to controller.alarmListLayout, and the camera is moved to the station
 * shortly after.
 */
package com.dalsania.alarm.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.service.LocationTracker;
import com.dalsania.alarm.view.LongPressTouchListener;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private HomeActivity activity;
	/**
	 * Replaced on each getInfoWindow call, so it holds the most recently built window.
	 */
	private View markerView;
	private AlarmController controller;
	private GoogleMap map;

	public MarkerInfoWindowAdapter(GoogleMap map, HomeActivity activity, AlarmController controller) {
		this.activity = activity;
		this.controller = controller;
		this.map = map;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		markerView = activity.getLayoutInflater().inflate(R.layout.map_marker_layout, null);
		// A marker with no entry in alarmMarkers gives a null alarm, and the inflated layout is
		// returned unfilled.
		final Alarm alarm = controller.alarmMarkers.get(marker);

		if (markerView != null && alarm != null) {

			// Populating Data
			TextView codeText = (TextView) markerView.findViewById(R.id.marker_alarm_station_code);
			codeText.setText(alarm.getStation().getName());
			TextView nameText = (TextView) markerView.findViewById(R.id.marker_alarm_station_name);
			nameText.setText(alarm.getStation().getAddress());
			TextView distanceText = (TextView) markerView.findViewById(R.id.marker_alarm_station_distance);
			distanceText.setText(String.valueOf(alarm.getRadius()));
			TextView distanceAwayText = (TextView) markerView.findViewById(R.id.marker_alarm_distance_away);
			distanceAwayText.setText(activity.getString(R.string.distance_km_away).replace("###",
					LocationTracker.getDistanceText(alarm.getStation().getLatitude(), alarm.getStation().getLongitude())));
			ImageView alertImage = (ImageView) markerView.findViewById(R.id.marker_alert_image);
			if (alarm.isEnabled()) {
				alertImage.setImageResource(R.drawable.icon_alarm_on);
			} else {
				alertImage.setImageResource(R.drawable.icon_alarm_off);
			}
			alertImage.setTag(alarm);

			// Checking for Long Press
			setAlertTouchListener(marker, alertImage);

			// Checking For Long Press
			final ImageView deleteImage = (ImageView) markerView.findViewById(R.id.marker_delete_image);
			deleteImage.setTag(alarm);
			setDeleteTouchListener(deleteImage, alarm, activity, marker);

			controller.alarmListLayout.setMarkerAndAnchor(marker, markerView);
			if (map != null) {
				// The camera move runs 30 ms later on a Handler, centring on the station at zoom
				// level 11.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(alarm.getStation().getLatitude(), alarm.getStation()
								.getLongitude()), 11));
					}
				}, 30);
			}
		}
		return markerView;
	}

	/**
	 * No row panel exists on the map, so confirmDeleteAlarm gets null for it.
	 */
	public void setDeleteTouchListener(final ImageView deleteImage, final Alarm alarm, final Activity activity, final Marker marker) {
		deleteImage.setOnTouchListener(new LongPressTouchListener(marker, deleteImage, R.drawable.icon_delete, R.drawable.icon_delete) {
			@Override
			protected void onLongPress(View view, Marker marker) {
				controller.confirmDeleteAlarm(alarm, null);
			}
		});
	}

	/**
	 * A long press toggles the alarm carried in the icon's tag, then shows the marker's info window
	 * again.
	 */
	public void setAlertTouchListener(final Marker marker, final ImageView alertImage) {
		alertImage.setOnTouchListener(new LongPressTouchListener(marker, alertImage, R.drawable.icon_alarm_on, R.drawable.icon_alarm_on) {
			@Override
			protected void onLongPress(View view, Marker marker) {
				controller.toggleAlarmEnabled(alertImage);
				// Showing the window again makes the map call getInfoWindow for a new view, which
				// picks the icon from the alarm's changed state.
				marker.showInfoWindow();
			}
		});
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The map only asks for contents when getInfoWindow returns null, which it does not do
		// while the layout inflates.
		return null;
	}
}
