package com.lafonapps.common.base;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad base activity, whose library is not available here. It is a plain
 * FragmentActivity with the two container hooks that the screens override; no ad is shown.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The screen's root container.
     */
    protected ViewGroup getContainerView() {
        return null;
    }

    /**
     * The container that would hold an ad.
     */
    protected ViewGroup getAdContainer() {
        return null;
    }
}
