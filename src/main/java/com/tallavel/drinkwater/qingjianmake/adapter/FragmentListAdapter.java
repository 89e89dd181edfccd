package com.tallavel.drinkwater.qingjianmake.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves fragments in list order. getItem(position) indexes the list directly, so positions must be
 * below the size that getCount() reports.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
        return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
