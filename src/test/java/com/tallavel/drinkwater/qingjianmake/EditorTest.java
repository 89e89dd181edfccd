/*
 * Exercises the editor opened on hl_2 through DetailsFormTest.openEditor. The four text panels are
 * kept in field order, and touches go to the picture container so it decides which overlaid panel
 * or sticker layer receives them, as a finger would. Helpers read private paint and matrix fields
 * through TestSupport.field and always act on the newest AlertDialog, so a test must open a dialog
 * before clicking inside it. Tests cover moving and activating panels, the style and colour
 * pickers, text edits, stickers that move and pinch, lock choices kept in shared preferences, and
 * saving, including a failed write and the return to the home screen.
 */
package com.tallavel.drinkwater.qingjianmake;

import static com.tallavel.drinkwater.qingjianmake.TestSupport.field;
import static com.tallavel.drinkwater.qingjianmake.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.StickerView;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;
import com.tallavel.invitation.card.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private EditPictureActivity editor;
    /**
     * Index i holds panel i+1, the same order as the edit buttons and the form's four fields.
     */
    private TextStickerView[] panels;
    private ViewGroup picture;

    @Before
    public void openEditor() throws Exception {
        editor = DetailsFormTest.openEditor("hl_2", 11);
        panels = new TextStickerView[]{
                (TextStickerView) editor.findViewById(R.id.text_sticker_panel_one),
                (TextStickerView) editor.findViewById(R.id.text_sticker_panel_two),
                (TextStickerView) editor.findViewById(R.id.text_sticker_panel_three),
                (TextStickerView) editor.findViewById(R.id.text_sticker_panel_four)};
        picture = (ViewGroup) editor.findViewById(R.id.hechengre);
    }

    private static TextPaint paint(TextStickerView panel) throws Exception {
        // Read through reflection because the paint is private. A null typeface means the panel
        // still has its default.
        return field(panel, "textPaint");
    }

    /**
     * A tap on the picture at a panel's text start; the panels lie over each other.
     */
    private void tap(TextStickerView panel) {
        // The offset of 3 and 8 lands inside the start of the text. A DOWN then an UP at the same
        // point, with no move, acts as a tap, and a second tap on the same panel turns it off
        // again.
        touch(picture, MotionEvent.ACTION_DOWN, panel.startX + 3, panel.startY + 8);
        touch(picture, MotionEvent.ACTION_UP, panel.startX + 3, panel.startY + 8);
    }

    private static void clickItem(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, 0);
    }

    private static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Running the main looper carries out the work the button click posted before the caller
        // checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPanelIsDraggedAndATapOnItsTextMakesItActive() {
        TextStickerView two = panels[1];
        // The finger moves 100 right and 50 down from a point on panel two's text. With a
        // tolerance of 1, the expected 155 and 250 mean the panel began near 55 and 200. A drag
        // alone leaves it inactive.
        TestSupport.drag(picture, two.startX + 3, two.startY + 8, two.startX + 103, two.startY + 58);
        assertEquals(155, two.startX, 1);
        assertEquals(250, two.startY, 1);
        assertFalse(two.isActive);

        tap(two);
        assertTrue(two.isActive);
        // Activation is exclusive: tapping panel two leaves the other three inactive.
        assertFalse(panels[0].isActive || panels[2].isActive || panels[3].isActive);
        tap(two);
        assertFalse(two.isActive);
    }

    @Test
    public void aFontStyleReachesTheActivePanelsOrAllOfThem() throws Exception {
        editor.findViewById(R.id.fontsize_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fontsize_view).getVisibility());
        View wheel = ((ViewGroup) editor.findViewById(R.id.pickValue)).getChildAt(0);
        // The wheel shows three items, so a third of its height is one item's step. Dragging from
        // twice that height to once that height scrolls one item up.
        int itemHeight = wheel.getHeight() / 3;

        // One item up: from bold to bold italic, for the active panel only.
        tap(panels[2]);
        TestSupport.drag(wheel, 10, 2 * itemHeight, 10, itemHeight);
        assertEquals(Typeface.BOLD_ITALIC, paint(panels[2]).getTypeface().getStyle());
        // Panel one keeps a null typeface, showing that the style went only to the active panel.
        assertEquals(null, paint(panels[0]).getTypeface());

        // None active: one item down, back to bold, which reaches all four.
        tap(panels[2]);
        TestSupport.drag(wheel, 10, itemHeight, 10, 2 * itemHeight);
        for (TextStickerView panel : panels) {
            assertEquals(Typeface.BOLD, paint(panel).getTypeface().getStyle());
        }
        editor.findViewById(R.id.ok_sizebtn).performClick();
        // OK hides the style picker again.
        assertEquals(View.GONE, editor.findViewById(R.id.fontsize_view).getVisibility());
    }

    @Test
    public void aColourReachesTheActivePanelsOrAllWhileTheTopBarHides() throws Exception {
        editor.findViewById(R.id.fontcolor_button).performClick();
        // The top bar hides as soon as the colour picker opens and only comes back on OK.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_shang).getVisibility());
        GridView colours = (GridView) editor.findViewById(R.id.gridview_color);
        assertEquals(15, colours.getAdapter().getCount());
        // Each swatch keeps its own colour.
        View white = colours.getAdapter().getView(0, null, colours);
        // Swatch 14 is built between creating swatch 0 and reading its colour, so any change to
        // swatch 0 caused by building another swatch would fail the check.
        colours.getAdapter().getView(14, null, colours);
        assertEquals(Color.WHITE, ((GradientDrawable) white.findViewById(R.id.colorImage).getBackground()).getColor().getDefaultColor());

        tap(panels[1]);
        colours.performItemClick(null, 9, 0);
        // Position 9 turns the active panel two black, while the inactive panel one stays at
        // #515151.
        assertEquals(Color.BLACK, paint(panels[1]).getColor());
        assertEquals(Color.parseColor("#515151"), paint(panels[0]).getColor());

        tap(panels[1]);
        // Panel two was just tapped off, so position 14 colours all four panels.
        colours.performItemClick(null, 14, 0);
        for (TextStickerView panel : panels) {
            assertEquals(Color.parseColor("#cc0000"), paint(panel).getColor());
        }
        editor.findViewById(R.id.ok_colorbtn).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_shang).getVisibility());
    }

    @Test
    public void theEditButtonsChangeTheirOwnPanel() {
        editor.findViewById(R.id.fontcontent_button).performClick();
        int[] buttons = {R.id.updateBiaoti, R.id.updateNeirong, R.id.updateDizhi, R.id.updateTimejian};
        for (int i = 0; i < 4; i++) {
            editor.findViewById(buttons[i]).performClick();
            // The edit dialog's own view is the EditText, filled in advance with the panel's
            // current text.
            EditText text = (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
            assertEquals(panels[i].getText(), text.getText().toString());
            text.setText("new " + i);
            // Positive copies the typed text into panel i only. The loop checks each button
            // against its own panel.
            clickButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("new " + i, panels[i].getText());
        }
    }

    @Test
    public void aStickerTapPutsItOnTheLayerWhereItMovesAndScales() throws Exception {
        editor.findViewById(R.id.stickers_button).performClick();
        GridView stickers = (GridView) editor.findViewById(R.id.gridview_stickers);
        // The sticker grid offers 20 choices. Tapping position 4 adds exactly one matrix to the
        // layer's private list.
        assertEquals(20, stickers.getAdapter().getCount());
        stickers.performItemClick(null, 4, 0);
        StickerView layer = (StickerView) editor.findViewById(R.id.sticker_panel);
        List<Matrix> matrices = field(layer, "matrices");
        assertEquals(1, matrices.size());
        float[] values = new float[9];
        matrices.get(0).getValues(values);
        // The new matrix is shifted to half of the layer's width minus 120. For a 600-wide layer
        // that is 240, and after the 40-pixel drag below it must reach 280.
        assertEquals((layer.getWidth() - 120) / 2f, values[Matrix.MTRANS_X], 1);

        float x = layer.getWidth() / 2f;
        float y = layer.getHeight() / 2f;
        // The drag starts at the layer's centre, where the new sticker sits, and goes through the
        // picture container. Only the X shift of 40 is checked.
        TestSupport.drag(picture, x, y, x + 40, y + 80);
        matrices.get(0).getValues(values);
        assertEquals((layer.getWidth() - 120) / 2f + 40, values[Matrix.MTRANS_X], 1);

        x += 40;
        y += 80;
        // The finger ended at x, y after the drag. The first pointer now goes down 10 to its left.
        touch(picture, MotionEvent.ACTION_DOWN, x - 10, y);
        // The pointer-index bits mark pointer 1 going down 10 to the right, so the two fingers
        // start 20 apart.
        TestSupport.touch2(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        // Both fingers spread to 40 apart, so the sticker is expected to scale by 40 / 20 = 2.
        TestSupport.touch2(picture, MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        matrices.get(0).getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void theLockChoicesApplyAndAreStored() {
        TextStickerView one = panels[0];
        editor.findViewById(R.id.stickers_button).performClick();
        ((GridView) editor.findViewById(R.id.gridview_stickers)).performItemClick(null, 0, 0);
        View layer = editor.findViewById(R.id.sticker_panel);

        editor.findViewById(R.id.lock_button).performClick();
        // A list choice takes effect at once, before OK. Choice 0 makes panel one refuse a touch
        // while the layer takes one, and 0 is stored straight away.
        clickItem(0);
        assertFalse(touch(one, MotionEvent.ACTION_DOWN, one.startX + 3, one.startY + 8));
        assertTrue(touch(layer, MotionEvent.ACTION_DOWN, layer.getWidth() / 2f, layer.getHeight() / 2f));
        // The default of 3 makes a missing key fail, since it is neither choice checked here.
        assertEquals(0, editor.getSharedPreferences("LOCKTYPE", Context.MODE_PRIVATE).getInt("locktype", 3));

        // Choice 1 reverses this: panel one takes the touch and the layer refuses it.
        clickItem(1);
        assertTrue(touch(one, MotionEvent.ACTION_DOWN, one.startX + 3, one.startY + 8));
        assertFalse(touch(layer, MotionEvent.ACTION_DOWN, layer.getWidth() / 2f, layer.getHeight() / 2f));

        clickItem(2);
        assertFalse(touch(one, MotionEvent.ACTION_DOWN, one.startX + 3, one.startY + 8));
        // Choice 2 also blocks panel one. OK stores it, so the stored value then reads 2.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, editor.getSharedPreferences("LOCKTYPE", Context.MODE_PRIVATE).getInt("locktype", 3));

        // OK with no new choice applies the stored one again.
        panels[0].setEditable(true);
        editor.findViewById(R.id.lock_button).performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(touch(one, MotionEvent.ACTION_DOWN, one.startX + 3, one.startY + 8));
    }

    @Test
    public void moreShowsAndHidesTheLowerRow() {
        editor.findViewById(R.id.ll_gengduo).performClick();
        // The more button toggles the lower row: the first click shows it and the second hides it.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_xia).getVisibility());
        editor.findViewById(R.id.ll_gengduo).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_xia).getVisibility());
    }

    @Test
    public void saveWritesTheComposedPictureAndYesGoesOnEditing() throws Exception {
        // Black text on panel one gives the pixel scan below something dark to find.
        panels[0].setTextColor(Color.BLACK);
        editor.findViewById(R.id.saveBtn).performClick();
        // With list choice 1 the file name starts with shengrilei, even though the template is
        // hl_2. The counter is still 0, so the name ends in 0.
        clickItem(1);
        clickButton(AlertDialog.BUTTON_POSITIVE);

        File saved = new File(Environment.getExternalStorageDirectory(), "tupian/shengrilei0.png");
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View background = editor.findViewById(R.id.beijing_fr);
        // The written file has exactly the background frame's width and height.
        assertEquals(background.getWidth(), picture.getWidth());
        assertEquals(background.getHeight(), picture.getHeight());
        // The title is drawn in black on the light template.
        boolean dark = false;
        // Scans x from 55 to 199 and y from 100 to 129, stopping at the first pixel whose red part
        // is below 60.
        for (int x = 55; x < 200 && !dark; x++) {
            for (int y = 100; y < 130 && !dark; y++) {
                dark = Color.red(picture.getPixel(x, y)) < 60;
            }
        }
        assertTrue(dark);
        // A successful write raises the counter from 0 to 1, so the next save gets a different
        // name.
        assertEquals(1, editor.getSharedPreferences("FILEINT", Context.MODE_PRIVATE).getInt("fileint", 0));
        // While saving, the panels are frozen.
        assertFalse(touch(panels[0], MotionEvent.ACTION_DOWN, panels[0].startX + 3, panels[0].startY + 8));

        // The result dialog with the yibaocun message only shows once 2000 ms of main-looper time
        // have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(editor.getString(R.string.yibaocun), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Positive closes the result dialog, makes panel one take touches again and starts no
        // activity, so editing goes on.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(touch(panels[0], MotionEvent.ACTION_DOWN, panels[0].startX + 3, panels[0].startY + 8));
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aFailedSaveSaysSoKeepsTheCounterAndThawsThePanels() throws Exception {
        // A file where the folder should be stops the write.
        TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "tupian"), Color.BLACK, 1);
        editor.findViewById(R.id.saveBtn).performClick();
        // With no list choice made, positive goes straight to the write, which fails here.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.baocunshibai), ShadowToast.getTextOfLatestToast());
        // After the failed write the counter stays at 0 and the baocunshibai toast is shown.
        assertEquals(0, editor.getSharedPreferences("FILEINT", Context.MODE_PRIVATE).getInt("fileint", 0));
        // The panels accept touches again at once after the failure, without waiting for a dialog.
        assertTrue(touch(panels[0], MotionEvent.ACTION_DOWN, panels[0].startX + 3, panels[0].startY + 8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After the same 2000 ms no dialog is showing, unlike on the successful path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveThenNoShowsTheMinePageWithTheNewPicture() throws Exception {
        // The home screen runs below the editor.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // Setting the counter to 4 first makes this save write hunlilei4.png and leave 5 behind.
        // hunlilei is the prefix used when no list choice is made.
        editor.getSharedPreferences("FILEINT", Context.MODE_PRIVATE).edit().putInt("fileint", 4).commit();
        editor.findViewById(R.id.saveBtn).performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tupian/hunlilei4.png").exists());
        assertEquals(5, editor.getSharedPreferences("FILEINT", Context.MODE_PRIVATE).getInt("fileint", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Negative on the result dialog starts MainActivity instead of going on with editing.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // The intent reaches the existing home activity through newIntent, and the activity is
        // then restarted and resumed.
        MainActivity main = home.newIntent(intent).restart().resume().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The new intent puts the pager on page 5, whose grid now lists the one saved picture.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(1, ((GridView) TestSupport.page(main, 5).findViewById(R.id.gridview)).getAdapter().getCount());
        // The YEMIAN value reads 0 rather than the default 5, so the key was written with 0.
        assertEquals(0, main.getSharedPreferences("YEMIAN", Context.MODE_PRIVATE).getInt("yemian", 5));
    }
}
