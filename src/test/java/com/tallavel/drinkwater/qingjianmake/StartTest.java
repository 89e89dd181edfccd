/*
 * Resolves the launcher activity from the manifest and builds it as the launcher would, then
 * checks the home screen. It expects MainActivity with six pager pages and six bar buttons, the
 * loading view gone, and a write-storage permission request. It waits for the background template
 * load to settle, draws the whole window into a bitmap and saves it as target/start.png, asserting
 * only that the file is not empty.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;


import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;
import com.tallavel.drinkwater.qingjianmake.view.BtnBar;
import com.tallavel.invitation.card.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the launcher intent opens the home screen. Also the README's start command,
 * which saves a PNG of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWithSixPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the class named in the launch intent tests the manifest's launcher entry rather
        // than assuming MainActivity, which is asserted afterwards.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((BtnBar) activity.findViewById(R.id.end_bar)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_re).getVisibility());
        // Only the first permission of the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The templates load in the background and fade in.
        TestSupport.settle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the window once, idles the main looper for a second so the cross-fade ends, and
        // draws again before the screenshot is taken.
        TestSupport.centrePixel(root);
        root.draw(new Canvas(screen));
        // Relative path, resolved against the test's working directory; the target folder must
        // already exist or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
