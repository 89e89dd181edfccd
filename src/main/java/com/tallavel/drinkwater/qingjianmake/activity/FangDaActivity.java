/*
 * Full-screen viewer for one image. onCreate inflates the layout, colours the status bar, makes
 * the return button close the screen and passes the "imagefangda" extra to Glide, which shows a
 * loading drawable until the image arrives and a failure drawable if it cannot load.
 * getContainerView gives BaseActivity the container view.
 */
package com.tallavel.drinkwater.qingjianmake.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.drinkwater.qingjianmake.util.ActivityHelper;
import com.tallavel.invitation.card.maker.R;

/**
 * Shows one saved picture, given by its path in "imagefangda", at full size.
 */
public class FangDaActivity extends BaseActivity {
    private LinearLayout contentContainer;
    private ImageView returnButton;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fangda_activity);

        ActivityHelper.setup(this);

        this.returnButton = (ImageView) findViewById(R.id.returnBtn);
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one, since nothing else is on
                // top of it.
                FangDaActivity.this.finish();
            }
        });

        this.imageView = (ImageView) findViewById(R.id.fangda_iv);
        // The extra string goes to Glide unchanged, so it can be a file path or anything else
        // Glide can load; the failure drawable covers a path that cannot be read.
        Glide.with(this).load(getIntent().getStringExtra("imagefangda"))
                .placeholder(R.drawable.jiazaizhong)
                .error(R.drawable.jiazaishibai).into(imageView);
    }

    /**
     * Found once and cached for BaseActivity.
     */
    @Override
    protected ViewGroup getContainerView() {
        if (this.contentContainer == null) {
            this.contentContainer = (LinearLayout) this.findViewById(R.id.container);
        }
        return this.contentContainer;
    }
}
