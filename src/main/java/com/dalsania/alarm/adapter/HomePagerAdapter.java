package com.dalsania.alarm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalsania.alarm.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments with titles. getItem returns the fragment at a position, getCount the page
 * count and getPageTitle the title.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	private HomeActivity activity;

	public HomePagerAdapter(HomeActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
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
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
