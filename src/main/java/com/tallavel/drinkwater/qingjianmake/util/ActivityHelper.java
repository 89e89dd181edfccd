/*
 * Shared screen setup that sets the window's status bar colour from the top_bar colour resource;
 * the screens call it from onCreate.
 */
package com.tallavel.drinkwater.qingjianmake.util;

import android.app.Activity;

import com.tallavel.invitation.card.maker.R;

/**
 * Common setup for the screens, called right after setContentView.
 */
public class ActivityHelper {

    /**
     * Gives the status bar the colour of the screens' top bar.
     */
    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.top_bar));
    }
}
