/*
 * Shows a grid of twelve thumbnails named hl_1 to hl_12 in order. Tapping one opens
 * InputInformationActivity with the picked name and a stateImage value of 11. rootView is inflated
 * and set up only the first time onCreateView runs. Later calls return the same view after
 * detaching it from any old parent.
 */
package com.tallavel.drinkwater.qingjianmake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.tallavel.drinkwater.qingjianmake.activity.InputInformationActivity;
import com.tallavel.drinkwater.qingjianmake.adapter.ImageGridAdapter;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

import java.util.ArrayList;

public class HunliFragment extends Fragment {
	/**
	 * Kept across view recreation so the grid and its adapter are built once.
	 */
	private View rootView;
	private GridView gridView;
	private ImageGridAdapter adapter;
	private SlidingLayout slidingLayout;
	private ArrayList<String> names;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews reads rootView, so the inflate must come first.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.hunli_fragment, container, false);
			initViews();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();

		// A reused view may still sit in an earlier container. Adding a view that has a parent
		// throws, so it is removed first.
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the kept view so it can be returned again by the next onCreateView.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}

	private void initViews() {
		
		// Drops Glide's memory cache before the adapter loads images.
		Glide.get(rootView.getContext()).clearMemory();
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		// Grid order. A click at position p sends names.get(p).
		String resNames[] = {
				"hl_1",
				"hl_2",
				"hl_3",
				"hl_4",
				"hl_5",
				"hl_6",
				"hl_7",
				"hl_8",
				"hl_9",
				"hl_10",
				"hl_11",
				"hl_12"
		};
		names = new ArrayList<String>();
		for(int i=0;i<resNames.length;i++){
			names.add(resNames[i]);
		}
		adapter = new ImageGridAdapter(rootView.getContext(), names);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent= new Intent(getActivity(),InputInformationActivity.class);
					intent.putExtra("imageName",names.get(position));
					// Marker value 11, the same one AllFragment sends.
					intent.putExtra("stateImage", 11);
					startActivity(intent);
			}

		});
		
		slidingLayout = (SlidingLayout) rootView.findViewById(R.id.slidingLayout);
		
		// Returns false for every action, so the layout still gets all touches. Only UP and CANCEL
		// are logged.
		slidingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_DOWN:
					return false;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Log.i("onTouch", "up");
					return false;
				}
				return false;
			}
		});
		
		// All callbacks are empty, so sliding has no effect here.
		slidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
			@Override
			public void onSlidingStateChanged(View contentView, int slidingState) {}
			@Override
			public void onSlide(View contentView, float position) {}
			@Override
			public void onOpenStateChanged(View contentView, int openState) {}
		});
		
	}

}
