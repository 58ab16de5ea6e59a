/*
 * Shows the user's alarms as rows, each with the station's name and address, the alarm radius and
 * LocationTracker's text for how far away the station is. Tapping a row opens or closes its action
 * panel. bindAlarm stores the row's Alarm in the tag of each icon (bell, delete and edit).
 * Toggling and deleting are handed to AlarmController. Editing happens here, in a dialog that
 * saves the new radius through AlarmDatabase and redraws the list. The list is kept by reference,
 * so setAlarms must be called to swap in a new one and refresh.
 */
package com.dalsania.alarm.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.fragment.AlarmController;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.service.LocationTracker;
import com.dalsania.alarm.util.AppUtils;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

	private AlarmController controller;
	/**
	 * Held as given, not copied. A null list shows no rows, and bindAlarm reads from it by adapter
	 * position.
	 */
	private List<Alarm> alarms;
	private HomeActivity activity;
	public static final String TAG = AlarmAdapter.class.getSimpleName();

	public AlarmAdapter(HomeActivity activity, AlarmController controller, List<Alarm> alarms) {
		this.alarms = alarms;
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAlarmViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(AlarmViewHolder viewHolder, final int position) {
		bindAlarm(viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return alarms != null ? alarms.size() : 0;
	}

	/**
	 * bindAlarm sets the icon's tag before calling this, so the icon handed to the controller
	 * already carries this row's Alarm. The list is then refreshed and the panel closed, so the
	 * row redraws with its new icon.
	 */
	public void setToggleClickListener(final AlarmViewHolder viewHolder) {
		viewHolder.alertImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.toggleAlarmEnabled(viewHolder.alertImage);
				controller.refreshAlarmList();
				viewHolder.moreLayout.setVisibility(View.GONE);
			}
		});
	}

	public void bindAlarm(final AlarmViewHolder viewHolder, int position) {
		// Each alarm needs a station, since its name, address and coordinates are read with no
		// null check.
		final Alarm alarm = alarms.get(position);
		viewHolder.stationCodeText.setText(alarm.getStation().getName());
		viewHolder.stationNameText.setText(alarm.getStation().getAddress());
		viewHolder.stationDistanceText.setText(String.valueOf(alarm.getRadius()));
		// Rows are recycled, so every bind starts with the panel closed, whatever state the reused
		// view was in.
		viewHolder.moreLayout.setVisibility(View.GONE);
		// The "###" placeholder in the string resource is replaced with the distance text from
		// LocationTracker.
		viewHolder.distanceRemainText
				.setText(activity.getString(R.string.distance_km_away).replace("###",
						LocationTracker.getDistanceText(alarm.getStation().getLatitude(), alarm.getStation().getLongitude())));

		if (alarm.isEnabled()) {
			viewHolder.alertImage.setImageResource(R.drawable.icon_alarm_on);
		} else {
			viewHolder.alertImage.setImageResource(R.drawable.icon_alarm_off);
		}

		viewHolder.alertImage.setTag(alarm);
		setToggleClickListener(viewHolder);

		viewHolder.alarmMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.moreLayout.getVisibility() == View.GONE) {
					viewHolder.moreLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.moreLayout.setVisibility(View.GONE);
				}
			}
		});

		viewHolder.deleteImage.setTag(alarm);
		viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.confirmDeleteAlarm(alarm, viewHolder.moreLayout);
			}
		});
		
		viewHolder.editImage.setTag(alarm);
		viewHolder.editImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The delete icon's tag was set to this same alarm above, so the dialog edits
					// the row's Alarm. A NullPointerException is sent to FirebaseCrash and logged,
					// while a failed cast is only logged; in both cases no dialog appears.
					showEditDialog((Alarm) viewHolder.deleteImage.getTag(), viewHolder.moreLayout);
				} catch (NullPointerException e) {
					FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                    FirebaseCrash.report(e);
					AppUtils.logError(TAG, e);
				} catch (ClassCastException e) {
					AppUtils.logError(TAG, e);
				}
			}
		});
	}
	
	/**
	 * A null alarm opens nothing. Only the positive button writes anything back.
	 */
	public void showEditDialog(final Alarm alarm, final View moreView) {
		if (alarm != null) {
			final Dialog dialog = new Dialog(activity, R.style.AppCompatTransparentTheme);
			// The back key closes the dialog without saving, the same as the negative button.
			dialog.setCancelable(true);
			
			View dialogView = activity.getLayoutInflater().inflate(R.layout.alarm_edit_dialog, null);
			
			TextView stationCodeText = (TextView) dialogView.findViewById(R.id.station_code);
			stationCodeText.setText(alarm.getStation().getName());
			stationCodeText.setVisibility(View.VISIBLE);
			
			TextView stationNameText = (TextView) dialogView.findViewById(R.id.station_name);
			stationNameText.setText(alarm.getStation().getAddress());
			stationNameText.setVisibility(View.VISIBLE);
			
			LinearLayout hiddenLayout = (LinearLayout) dialogView.findViewById(R.id.hidden_layout);
			hiddenLayout.setVisibility(View.VISIBLE);
			
			final TextView distanceText = (TextView) dialogView.findViewById(R.id.station_distance);
			distanceText.setText(activity.getString(R.string.alarm_distance_msg).replace("#", String.valueOf(alarm.getRadius())));
			
			final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.distance_seek_bar);
			// The listener is attached before the setProgress call below, so moving the bar to the
			// saved radius also updates the label. Later drags rewrite the label from the bar's
			// progress, e.g. progress 5 puts 5 in place of "#".
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					distanceText.setText(activity.getString(R.string.alarm_distance_msg).replace("#", String.valueOf(seekBar.getProgress())));
				}
			});
			seekBar.setProgress(alarm.getRadius());
			
			Button positiveButton = (Button) dialogView.findViewById(R.id.alert_positive_button);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Alarm is changed in place. It came from the row's tag, so it is the same
					// object held in alarms, and notifyDataSetChanged below redraws the row with
					// the new radius. Saving also turns the alarm on, even if it was off.
					alarm.setRadius(seekBar.getProgress()); // Change Alarm Radius
					alarm.setEnabled(true);
					long alarmResult = AlarmDatabase.getInstance(activity).updateAlarm(alarm);
					if (alarmResult != -1) {
					}
					
					moreView.setVisibility(View.GONE);
					notifyDataSetChanged(); // Refresh Alarm List
					dialog.dismiss();
				}
			});
			
			// Closes the dialog and the row's panel, leaving the alarm unchanged.
			Button negativeButton = (Button) dialogView.findViewById(R.id.alert_negative_button);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					moreView.setVisibility(View.GONE);
				}
			});
			
			dialog.setContentView(dialogView);
			dialog.show();
		}
	}

	public void setAlarms(List<Alarm> alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}

	public AlarmViewHolder createAlarmViewHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alarm, parent, false);
		return new AlarmViewHolder(view);
	}

	/**
	 * Looks up each row's views once, when the row is inflated, so binding only sets their
	 * content.
	 */
	public class AlarmViewHolder extends RecyclerView.ViewHolder {

		public TextView stationCodeText;
		public TextView stationNameText;
		public TextView distanceRemainText;
		public ImageView alertImage;
		public TextView stationDistanceText;
		public RelativeLayout alarmMainLayout;
		public LinearLayout moreLayout;
		public ImageView deleteImage;
		public ImageView editImage;

		public AlarmViewHolder(View itemView) {
			super(itemView);
			this.alarmMainLayout = (RelativeLayout) itemView.findViewById(R.id.alarm_main_layout);
			this.stationCodeText = (TextView) itemView.findViewById(R.id.alarm_station_code);
			this.stationNameText = (TextView) itemView.findViewById(R.id.alarm_station_name);
			this.distanceRemainText = (TextView) itemView.findViewById(R.id.distance_remain);
			this.stationDistanceText = (TextView) itemView.findViewById(R.id.alarm_station_distance);
			this.alertImage = (ImageView) itemView.findViewById(R.id.alarm_alert_image);
			this.moreLayout = (LinearLayout) itemView.findViewById(R.id.alarm_alert_more_layout);
			this.deleteImage = (ImageView) itemView.findViewById(R.id.alarm_alert_delete_image);
			this.editImage = (ImageView) itemView.findViewById(R.id.alarm_alert_edit_image);
		}
	}

	public List<Alarm> getAlarms() {
		return alarms;
	}
}
