/*
 * Shows a settings screen with a list whose first row rates the app and whose other rows send
 * feedback, both through a SettingsHelper made for this activity. The return button finishes the
 * activity. A sliding layout wraps the content, and its touch listener and sliding callbacks are
 * registered empty.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lafonapps.common.base.BaseActivity;
import com.tallavel.drinkwater.qingjianmake.adapter.SettingsListAdapter;
import com.tallavel.drinkwater.qingjianmake.util.ActivityHelper;
import com.tallavel.drinkwater.qingjianmake.util.SettingsHelper;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

public class SetActivity extends BaseActivity {
    private LinearLayout contentContainer;
    private ListView listView;
    private SettingsListAdapter settingsAdapter;
    private SettingsHelper settingsHelper;
    private ImageView returnButton;
    private SlidingLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);

        ActivityHelper.setup(this);

        // Finishing returns to whichever activity started this screen.
        this.returnButton = (ImageView) findViewById(R.id.returnBtn);
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.finish();
            }
        });

        this.slidingLayout = (SlidingLayout) this.findViewById(R.id.slidingLayout);
        this.slidingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the sliding layout's own touch
                // handling still runs.
                return false;
            }
        });
        // All three sliding callbacks ignore their events.
        this.slidingLayout.setSlidingListener(new SlidingLayout.SlidingListener() {
            @Override
            public void onSlidingStateChanged(View contentView, int slidingState) {

            }

            @Override
            public void onOpenStateChanged(View contentView, int openState) {

            }

            @Override
            public void onSlide(View contentView, float position) {

            }
        });

        // Created before the list's click handler, which calls it for every row.
        this.settingsHelper = new SettingsHelper(this);

        this.listView = (ListView) findViewById(R.id.listView);
        this.settingsAdapter = new SettingsListAdapter(this);
        this.listView.setAdapter(this.settingsAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                // Row 0 rates the app. Every later row sends feedback.
                if (position == 0) {
                    SetActivity.this.settingsHelper.rateApp();
                } else {
                    SetActivity.this.settingsHelper.sendFeedback();
                }
            }
        });
    }

    @Override
    protected ViewGroup getContainerView() {
        // Looks up the container once and caches it for later calls.
        if (this.contentContainer == null) {
            this.contentContainer = (LinearLayout) this.findViewById(R.id.container);
        }
        return this.contentContainer;
    }
}
