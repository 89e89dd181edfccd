package com.tallavel.drinkwater.qingjianmake.adapter;

import android.support.v4.app.j;
import android.support.v4.app.o;
import android.support.v4.app.s;

import java.util.List;

/**
 * Serves fragments in list order. a(position) indexes the list directly, so positions must be
 * below the size that b() reports.
 */
public class FragmentListAdapter extends s {

	private List<j> fragments;

	public FragmentListAdapter(o fm, List<j> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public j a(int position) {
        return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

}
