/*
 * An alarm pairs a Station with a trigger radius and an on/off flag, and can travel between
 * components as a Parcelable or a Serializable. LocationTracker reads the station's coordinates
 * and the radius on each location fix, and AlarmReceiver passes the alarm on in a Bundle.
 * Equality, hash and comparison all use only the station's name, so two alarms for the same
 * station count as the same alarm whatever their radius or flag.
 */
package com.dalsania.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Comparator;

public class Alarm implements Parcelable, Serializable, Comparator<Alarm> {

	private Station station;

	/**
	 * Kilometres: LocationTracker fires the alarm when the distance in km to the station is at
	 * most this value.
	 */
	private int radius=0;

	private boolean enabled;

	public Alarm(){
	}

	public Alarm (Parcel in){
		station = in.readParcelable(Station.class
				.getClassLoader());
		radius = in.readInt();
		enabled  = in.readInt() != 0;
	}

	public Alarm(Station station, int radius, boolean enabled) {
		this.station = station;
		this.radius = radius;
		this.enabled = enabled;
	}

	public Station getStation() {
		return station;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRadius() {
		return radius;
	}

	public int compareByStation(Alarm lhs, Alarm rhs) {
		// Yields 0 when the station names match and 1 otherwise, so it says only whether two
		// alarms share a station, not how they rank.
		return lhs.getStation().getName().equals(rhs.getStation().getName()) ? 0 : 1;
	}

	@Override public int describeContents() {
		  return 0;
	}


	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(station, flags);
		out.writeInt(radius);
		out.writeByte((byte) (enabled ? 1 : 0));
	}

	@Override
	public int compare(Alarm lhs, Alarm rhs) {
		return compareByStation(lhs, rhs);
	}

	@Override
	public boolean equals(Object obj) {
		// Any non-null argument is cast to Alarm, and alarms match on station name alone, e.g.
		// radius 2 and radius 5 for the same station are equal.
		return obj == null ? false : getStation().getName().equals(((Alarm)obj).getStation().getName());
	}

	@Override
	public int hashCode() {
		return getStation().getName().hashCode();
	}

	public static final Parcelable.Creator<Alarm> CREATOR =
			new Creator<Alarm>() {
				@Override
				public Alarm createFromParcel(Parcel source) {
					return new Alarm(source);
				}

				@Override
				public Alarm[] newArray(int size) {
					return new Alarm[size];
				}
			};
	
}
