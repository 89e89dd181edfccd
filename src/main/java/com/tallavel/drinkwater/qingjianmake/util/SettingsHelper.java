/*
 * Wraps an activity and sends implicit intents from it for rating the app and sending feedback.
 */
package com.tallavel.drinkwater.qingjianmake.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tallavel.invitation.card.maker.R;

/**
 * The actions behind the rows of the settings list.
 */
public class SettingsHelper {
    private Activity activity;

    public SettingsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's page in the store.
     */
    public void rateApp() {
        // Only an installed store app handles the market scheme; without one, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Opens a feedback mail. No address is known, so the user fills it in.
     */
    public void sendFeedback() {
        // ACTION_SENDTO with a bare mailto: limits the choice to mail apps; the subject is the app
        // name and the feedback label joined by " - ".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - "
                + activity.getString(R.string.set_fankui));
        activity.startActivity(intent);
    }
}
