/*
 * Drives MainActivity with write permission granted. Child i of the bottom bar belongs to pager
 * page i, and both tabs and swipes move the selection between them. The top button opens settings
 * on pages 0 to 4 but enters delete mode on page 5. Tests follow a template tap and a gallery pick
 * into the details form's extras, and fill the tupian folder on external storage so page 5 lists,
 * opens and deletes saved pictures. A drag on a grid at its top checks that it stretches and
 * springs back. Files a test expects to see are created before start builds the activity.
 */
package com.tallavel.drinkwater.qingjianmake;

import static com.tallavel.drinkwater.qingjianmake.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavel.drinkwater.qingjianmake.activity.FangDaActivity;
import com.tallavel.drinkwater.qingjianmake.activity.InputInformationActivity;
import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;
import com.tallavel.drinkwater.qingjianmake.activity.SetActivity;
import com.tallavel.drinkwater.qingjianmake.view.SlidingLayout;
import com.tallavel.invitation.card.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MainActivity start() throws Exception {
        // The permission is granted before setup, so the activity already holds it when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private static boolean tabSelected(Activity activity, int index) {
        // Child i of the bottom bar belongs to page i, so its selected state shows which tab is
        // highlighted.
        return ((android.view.ViewGroup) activity.findViewById(R.id.end_bar)).getChildAt(index).isSelected();
    }

    private static File savedPicture(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "tupian");
        // mkdirs creates the folder if it is missing. createNewFile must return true, so each name
        // is new and the file stays empty.
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void tabsSwitchPagesAndTheTopButtonFollowsThePage() throws Exception {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        activity.findViewById(R.id.frag_shengri_ll).performClick();
        // The shengri tab leads to page 2, selecting child 2 and unselecting child 0.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabSelected(activity, 2));
        assertFalse(tabSelected(activity, 0));

        // A swipe moves the highlight.
        pager.beginFakeDrag();
        // Dragging by minus the pager's width moves forward one page, from 2 to 3.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        assertTrue(tabSelected(activity, 3));
        assertFalse(tabSelected(activity, 2));

        // Pages 0 to 4: the top button opens settings.
        activity.findViewById(R.id.setBtn).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Page 5: the same button enters delete mode instead.
        activity.findViewById(R.id.frag_wode_ll).performClick();
        assertEquals(5, pager.getCurrentItem());
        activity.findViewById(R.id.setBtn).performClick();
        // No activity starts on page 5. The cancel button becoming visible marks delete mode.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelBtn).getVisibility());
    }

    @Test
    public void aTemplateTapOpensTheDetailsForm() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.frag_hunli_ll).performClick();
        settle();
        GridView grid = (GridView) TestSupport.page(activity, 1).findViewById(R.id.gridview);
        // Page 1 holds 12 templates. Position 2 gives hl_3, so the names count from 1 while
        // positions count from 0.
        assertEquals(12, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputInformationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hl_3", intent.getStringExtra("imageName"));
        // Templates are sent with state 11, the value the editor pairs with drawable names.
        assertEquals(11, intent.getIntExtra("stateImage", 0));
    }

    @Test
    public void aPickedPhotoGoesToTheDetailsFormAsItsPath() throws Exception {
        MainActivity activity = start();

        activity.findViewById(R.id.addBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive leads to a pick started for a result. Idling runs the work the click posted
        // before the pick intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A gallery that answers with no cursor opens nothing.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With this result the form receives the path /photos/42.jpg as imageName and state 22,
        // the pair the editor reads as a file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickResult("/photos/42.jpg"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputInformationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/photos/42.jpg", intent.getStringExtra("imageName"));
        assertEquals(22, intent.getIntExtra("stateImage", 0));
    }

    @Test
    public void minePageListsSavedPicturesByCategoryAndOpensThem() throws Exception {
        // Only this picture holds pixels, in blue, so the enlarged view can be checked. The other
        // two are empty files.
        File birthday = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "tupian/shengrilei1.png"), Color.BLUE, 40);
        savedPicture("hunlilei0.png");
        // notes.txt is not listed: the grid shows 2 entries for the two png files.
        savedPicture("notes.txt");
        MainActivity activity = start();
        activity.findViewById(R.id.frag_wode_ll).performClick();
        settle();

        View page = TestSupport.page(activity, 5);
        assertEquals(View.GONE, page.findViewById(R.id.wushuju).getVisibility());
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Wedding comes before birthday, whatever the file order.
        View first = grid.getAdapter().getView(0, null, grid);
        // Entry 0's title shows a star and the frag_hunlilei string, which places hunlilei0 ahead
        // of shengrilei1.
        assertEquals("🌟 " + activity.getString(R.string.frag_hunlilei), ((TextView) first.findViewById(R.id.titleview)).getText().toString());

        // The file opened is the one at position 1, even though the view passed is entry 0's. Its
        // absolute path becomes the imagefangda extra.
        grid.performItemClick(first, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FangDaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(birthday.getAbsolutePath(), intent.getStringExtra("imagefangda"));

        FangDaActivity fangDa = Robolectric.buildActivity(FangDaActivity.class, intent).setup().get();
        settle();
        // The enlarged view shows the file's blue at its centre.
        assertEquals(Color.BLUE, TestSupport.centrePixel(fangDa.findViewById(R.id.fangda_iv)));
        fangDa.findViewById(R.id.returnBtn).performClick();
        assertTrue(fangDa.isFinishing());
    }

    @Test
    public void minePageWithoutPicturesShowsTheEmptyView() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.frag_wode_ll).performClick();
        View page = TestSupport.page(activity, 5);
        // With nothing saved, page 5 shows the wushuju view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.wushuju).getVisibility());
    }

    @Test
    public void deleteModeRemovesTheCheckedPicturesAndCancelLeavesIt() throws Exception {
        // hunlilei0 comes first, so positions 1 and 2 are the other two files in either order.
        File kept = savedPicture("hunlilei0.png");
        File first = savedPicture("qiaoqianlei1.png");
        File second = savedPicture("qitalei2.png");
        MainActivity activity = start();
        activity.findViewById(R.id.frag_wode_ll).performClick();
        activity.findViewById(R.id.setBtn).performClick();
        // Delete mode shows the bottom delete bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dibushanchu_lv).getVisibility());

        GridView grid = (GridView) TestSupport.page(activity, 5).findViewById(R.id.gridview);
        // Two neighbouring entries, checked by tap; a tapped picture does not open in delete mode.
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 2, 0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The tap checked entry 1, as its xuanzebtn is selected even in a freshly built view.
        assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.xuanzebtn).isSelected());
        // The delete bar removes both checked files from storage and from the grid, leaving only
        // hunlilei0.
        activity.findViewById(R.id.dibushanchu_lv).performClick();

        assertTrue(kept.exists());
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(1, grid.getAdapter().getCount());

        activity.findViewById(R.id.cancelBtn).performClick();
        // Cancel hides the delete bar and brings the top button back.
        assertEquals(View.GONE, activity.findViewById(R.id.dibushanchu_lv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setBtn).getVisibility());
    }

    @Test
    public void aGridAtItsTopStretchesUnderADragAndSpringsBack() throws Exception {
        MainActivity activity = start();
        SlidingLayout sliding = (SlidingLayout) TestSupport.page(activity, 0).findViewById(R.id.slidingLayout);
        View grid = sliding.getChildAt(0);
        // On a fresh start the grid is at its top, so a downward drag goes to the sliding layout.
        TestSupport.touch(sliding, MotionEvent.ACTION_DOWN, 100, 50);
        TestSupport.touch(sliding, MotionEvent.ACTION_MOVE, 100, 80);
        // The finger ends 130 below its down point, 100 of that after the first move.
        TestSupport.touch(sliding, MotionEvent.ACTION_MOVE, 100, 180);
        // The content follows the finger with resistance.
        assertTrue(grid.getTranslationY() > 10 && grid.getTranslationY() < 100);
        TestSupport.touch(sliding, MotionEvent.ACTION_UP, 100, 180);
        // After release, one second of looper time lets the grid return to 0, within 0.1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, grid.getTranslationY(), 0.1);
    }
}
