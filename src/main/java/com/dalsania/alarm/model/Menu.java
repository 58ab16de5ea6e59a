package com.dalsania.alarm.model;

/**
 * One row of the settings menu: an icon and a title.
 */
public class Menu {

	private int iconResId;

	private String title;

	public Menu(int iconResId, String title) {
		this.iconResId = iconResId;
		this.title = title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}
}
