/*
 * A station is a named place with an address and coordinates, passed around as a Parcelable or a
 * Serializable and carried inside Alarm. Its name is the key, and Alarm's equality rests on it.
 * writeToParcel writes name, address, latitude and longitude, and the Parcel constructor reads
 * them back in that same order, so changing one side means changing the other.
 */
package com.dalsania.alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Station implements Parcelable, Serializable {

	private String name;

	private String address;

	private double latitude;

	private double longitude;

	public Station(){
	}

	public Station (Parcel in){
		name = in.readString();
		address = in.readString();
		latitude = in.readDouble();
		longitude =in.readDouble();
	}

	/**
	 * Leaves latitude and longitude at 0.0, so a station built this way sits at 0,0 when distances
	 * are measured to it.
	 */
	public Station(String name, String address){
		this.name = name;
		this.address = address;
	}

	public Station(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The station code, which is the key everywhere; the same as getName.
	 */
	public String getId() {
		return name;
	}

	/**
	 * The station's full name; the same as getAddress.
	 */
	public String getDescription() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	@Override public int describeContents() {
		  return 0;
	}


	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(address);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Parcelable.Creator<Station> CREATOR =
			new Creator<Station>() {
				@Override
				public Station createFromParcel(Parcel source) {
					return new Station(source);
				}

				@Override
				public Station[] newArray(int size) {
					return new Station[size];
				}
			};

}
