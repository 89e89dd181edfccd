/*
 * Opens the settings screen and checks its two rows: the first starts a market VIEW intent for the
 * app's package, the second a SENDTO mailto intent whose subject contains the app name; Return
 * then finishes the screen.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tallavel.drinkwater.qingjianmake.activity.SetActivity;
import com.tallavel.invitation.card.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theRowsOpenTheStorePageAndAFeedbackMailAndReturnCloses() {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // performItemClick with a null view reaches the list's item click listener by position
        // alone.
        list.performItemClick(null, 0, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.tallavel.invitation.card.maker", rate.getData().toString());

        list.performItemClick(null, 1, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Bare mailto: with no address; only the subject is checked, and it must contain app_name.
        assertEquals("mailto:", mail.getData().toString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(activity.getString(R.string.app_name)));

        activity.findViewById(R.id.returnBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
