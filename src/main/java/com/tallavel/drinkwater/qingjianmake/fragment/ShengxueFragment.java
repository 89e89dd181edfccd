/*
 * Shows a fixed grid of twelve image names, sx_1 to sx_12, and opens InputInformationActivity for
 * the tapped one. onCreateView inflates the layout once and runs initViews. On every call, it
 * detaches the cached rootView from any previous parent before returning it. The name list goes to
 * ImageGridAdapter, and the click listener reads the same list by the clicked position.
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

public class ShengxueFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private ArrayList<String> imageNames;
    private ImageGridAdapter adapter;
    private SlidingLayout slidingLayout;

    private void initViews() {
        Glide.get(rootView.getContext()).clearMemory();

        // These are plain name strings: grid position i maps to resNames[i], so position 0 is sx_1
        // and position 11 is sx_12.
        String[] resNames = new String[]{"sx_1", "sx_2", "sx_3", "sx_4", "sx_5", "sx_6", "sx_7", "sx_8", "sx_9", "sx_10", "sx_11", "sx_12"};

        imageNames=new ArrayList<>();
        for (int i = 0; i < resNames.length; i++) {
            imageNames.add(resNames[i]);
        }
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        adapter = new ImageGridAdapter(rootView.getContext(), imageNames);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InputInformationActivity.class);
                // The list is indexed by click position, so it must be the same list, in the same
                // order, as the one given to the adapter.
                intent.putExtra("imageName", imageNames.get(position));
                intent.putExtra("stateImage", 11);
                startActivity(intent);
            }
        });

        //滑动menu
        slidingLayout = (SlidingLayout) rootView.findViewById(R.id.slidingLayout);
        slidingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action is not masked, so only single-pointer up and cancel are logged;
                // returning false leaves the touch to the layout itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("onTouch", "up");
                        break;
                }
                return false;
            }
        });
        slidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
            @Override
            public void onSlidingStateChanged(View contentView, int slidingState) {
            }

            @Override
            public void onSlide(View contentView, float position) {
            }

            @Override
            public void onOpenStateChanged(View contentView, int openState) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflation and setup run once per fragment instance; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shengxue_fragment, container,
                    false);
            initViews();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its container so that it can be attached again on the next
        // onCreateView.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            viewGroup.removeView(rootView);
        }
    }
}
