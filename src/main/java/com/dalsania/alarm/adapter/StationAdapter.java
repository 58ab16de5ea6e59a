/*
 * Lists every station from AlarmDatabase and narrows the list through a Filterable search. Two
 * lists are kept: stations, the full copy filled once in the constructor, and filteredStations,
 * the rows actually shown, which the filter rebuilds from stations. Tapping a row opens a seek bar
 * for the alarm radius and a done action. Done creates an enabled alarm for that station unless
 * AlarmDatabase already has one, then refreshes the alarm list held by LocationAdActivity.
 */
package com.dalsania.alarm.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsania.alarm.HomeActivity;
import com.dalsania.alarm.LocationAdActivity;
import com.dalsania.alarm.R;
import com.dalsania.alarm.database.AlarmDatabase;
import com.dalsania.alarm.model.Alarm;
import com.dalsania.alarm.model.Station;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> implements Filterable {

	private HomeActivity activity;
	/**
	 * Full station list that the filter searches; it is filled once in the constructor and not
	 * changed afterwards.
	 */
	private List<Station> stations = new ArrayList<>();
	/**
	 * Rows on screen; it starts as the list returned by the database and is replaced by each
	 * filter result.
	 */
	private List<Station> filteredStations;
	private StationFilter filter = new StationFilter();
	
	
	public StationAdapter(HomeActivity activity) {
		this.activity = activity;
		this.filteredStations = AlarmDatabase.getInstance(activity).getAllStations();
		this.stations.addAll(filteredStations);
		notifyDataSetChanged();
	}

	@Override
	public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStationViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(StationViewHolder viewHolder, final int position) {
		bindStation(viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return filteredStations != null ? filteredStations.size() : 0;
	}

	public void bindStation(final StationViewHolder viewHolder, int position) {
		final Station station = filteredStations.get(position);
		// A recycled row may come from an opened station, so it starts closed again, with the bar
		// at the layout's radius of 10.
		viewHolder.hiddenLayout.setVisibility(View.GONE);
		viewHolder.doneText.setVisibility(View.GONE);
		viewHolder.nameCodeLayout.setBackgroundResource(R.color.stationTransparent);
		viewHolder.hiddenLayout.setBackgroundResource(R.color.stationTransparent);
		viewHolder.distanceSeekBar.setProgress(10);
		viewHolder.nameCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening shows the bar and done action and darkens both parts of the row; a
				// second tap closes the row and clears the colour.
				if (viewHolder.hiddenLayout.getVisibility() == View.GONE) {
					viewHolder.hiddenLayout.setVisibility(View.VISIBLE);
					viewHolder.doneText.setVisibility(View.VISIBLE);
					viewHolder.nameCodeLayout.setBackgroundResource(R.color.stationDarkTransparent);
					viewHolder.hiddenLayout.setBackgroundResource(R.color.stationDarkTransparent);
				} else {
					viewHolder.hiddenLayout.setVisibility(View.GONE);
					viewHolder.doneText.setVisibility(View.GONE);
					viewHolder.nameCodeLayout.setBackgroundResource(R.color.stationTransparent);
					viewHolder.hiddenLayout.setBackgroundResource(R.color.stationTransparent);
				}
			}
		});

		viewHolder.stationCodeText.setText(station.getName());
		viewHolder.stationNameText.setText(station.getAddress());
		// The label starts from the bar's progress set just above, so the "#" in the message
		// becomes 10.
		viewHolder.stationDistanceText.setText(activity.getString(R.string.alarm_distance_msg).replace("#",
				String.valueOf(viewHolder.distanceSeekBar.getProgress())));
		viewHolder.distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				viewHolder.stationDistanceText.setText(activity.getString(R.string.alarm_distance_msg).replace("#",
						String.valueOf(viewHolder.distanceSeekBar.getProgress())));
			}
		});

		viewHolder.doneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The station is looked up again by the name shown in the row. The alarm takes the
				// bar's current radius and starts enabled.
				Alarm alarm = new Alarm(AlarmDatabase.getInstance(activity).findStation(viewHolder.stationCodeText.getText().toString()), viewHolder.distanceSeekBar
						.getProgress(), true);
				// An existing alarm is not inserted again; the dialog offers to open the alarms
				// page instead.
				if (AlarmDatabase.getInstance(activity).alarmExists(alarm)) {
					showAlarmExistsDialog();
				} else {
					long result = AlarmDatabase.getInstance(activity).insertAlarm(alarm);
					// Only an insert result other than -1 refreshes the alarms page.
					if (result != -1) {
						LocationAdActivity.alarmFragment.refreshAlarmList();
					}
				}
				// The row closes whether the alarm was added, already existed or was not saved.
				viewHolder.nameCodeLayout.setBackgroundResource(R.color.stationTransparent);
				viewHolder.hiddenLayout.setVisibility(View.GONE);
				viewHolder.doneText.setVisibility(View.GONE);
			}
		});
	}

	private void showAlarmExistsDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
		dialog.setTitle(R.string.alarm_exist_title);
		dialog.setMessage(R.string.alarm_exist_message);
		dialog.setPositiveButton(R.string.tab_my_alarms, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Switch to the "My Alarms" page
				activity.viewPager.setCurrentItem(1);
			}
		});
		dialog.setNegativeButton(R.string.dismiss_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public StationViewHolder createStationViewHolder(ViewGroup parent, int position) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_station, parent, false);
		return new StationViewHolder(view);
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	public class StationViewHolder extends RecyclerView.ViewHolder {

		public TextView stationCodeText;
		public TextView stationNameText;
		public RelativeLayout nameCodeLayout;
		public LinearLayout hiddenLayout;
		public TextView stationDistanceText;
		public SeekBar distanceSeekBar;
		public TextView doneText;

		public StationViewHolder(View itemView) {
			super(itemView);
			this.nameCodeLayout = (RelativeLayout) itemView.findViewById(R.id.station_name_code_layout);
			this.stationCodeText = (TextView) itemView.findViewById(R.id.station_code);
			this.stationNameText = (TextView) itemView.findViewById(R.id.station_name);
			this.hiddenLayout = (LinearLayout) itemView.findViewById(R.id.hidden_layout);
			this.stationDistanceText = (TextView) itemView.findViewById(R.id.station_distance);
			this.distanceSeekBar = (SeekBar) itemView.findViewById(R.id.distance_seek_bar);
			this.doneText = (TextView) itemView.findViewById(R.id.done_text_view);
		}
	}

	/**
	 * Filter runs performFiltering off the main thread and publishResults on it, so the shown list
	 * only changes on the main thread.
	 */
	private class StationFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Both sides are lower-cased for a case-insensitive substring match on name or
			// address. Typing "cen" keeps a station named "Central", and an empty query keeps
			// every station, since every string contains "".
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();

			if (stations != null) {
				final List<Station> list = new ArrayList<>(stations.size());
				for (int i = 0; i < stations.size(); i++) {
					String code = stations.get(i).getName();
					String name = stations.get(i).getAddress();
					if (code.toLowerCase().contains(filterString) || name.toLowerCase().contains(filterString)) {
						list.add(stations.get(i));
					}
				}

				results.values = list;
				results.count = list.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The result list replaces the shown rows and all rows are redrawn. stations itself is
			// left untouched, so a later query searches the full list again.
			filteredStations = (ArrayList<Station>) results.values;
			notifyDataSetChanged();
		}
	}

}
