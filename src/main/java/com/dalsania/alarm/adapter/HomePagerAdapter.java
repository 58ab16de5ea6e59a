package com.dalsania.alarm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.t;

import com.dalsania.alarm.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments with titles. a returns the fragment at a position, b the page count and c the
 * title.
 */
public class HomePagerAdapter extends t {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	private HomeActivity activity;

	public HomePagerAdapter(HomeActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	@Override
	public Fragment a(int position) {
		return fragments.get(position);
	}

	/**
	 * Fragments and titles share an index, so both must always be added together.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	@Override
	public CharSequence c(int position) {
		return titles.get(position);
	}
}
