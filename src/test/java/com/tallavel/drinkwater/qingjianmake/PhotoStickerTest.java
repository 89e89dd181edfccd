/*
 * Runs the editor's photo button end to end under Robolectric. Before each test, the editor opens,
 * an 800-pixel blue PNG is written to external storage, and the two buttons are clicked to get the
 * gallery pick intent. A pick result whose gallery row names that file is then fed back, and the
 * editor must answer by starting UseTuPianActivity. Each test either builds that framing activity
 * from the captured intent or replays the pick with other data. It then checks the result code,
 * the saved PNG and the editor's sticker panel.
 */
package com.tallavel.drinkwater.qingjianmake;

import static com.tallavel.drinkwater.qingjianmake.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.UseTuPianActivity;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.StickerView;
import com.tallavel.invitation.card.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The editor's photo button: a picked photo is framed in a shape and comes back as a sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStickerTest {
    /**
     * Rebuilt before every test, so sticker counts and started-activity queues never carry over
     * between tests.
     */
    private EditPictureActivity editor;
    private Intent pick;
    private Intent framing;

    @Before
    public void pickAPhoto() throws Exception {
        editor = DetailsFormTest.openEditor("qq_1", 11);
        File photo = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "photo.png"), Color.BLUE, 800);
        editor.findViewById(R.id.ll_gengduo).performClick();
        editor.findViewById(R.id.tupian_button).performClick();
        pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // pickResult registers the MediaStore provider that turns the URI back into the file's
        // path, so the editor can resolve the pick and start framing; if it did not, the next
        // started activity would be null and the following assertion would throw.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickResult(photo.getPath()));
        framing = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(UseTuPianActivity.class.getName(), framing.getComponent().getClassName());
    }

    /**
     * Copies the image matrix into nine floats, read with Matrix's MSCALE_X and MTRANS_X indices;
     * each call takes a fresh snapshot, so earlier values stay as they were.
     */
    private static float[] matrixValues(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void thePhotoIsFramedMovedZoomedAndComesBackAsASticker() throws Exception {
        UseTuPianActivity activity = Robolectric.buildActivity(UseTuPianActivity.class, framing).setup().get();
        ImageView overlay = (ImageView) activity.findViewById(R.id.image_yinying);
        Bitmap first = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        GridView frames = (GridView) activity.findViewById(R.id.gridview);
        // Twelve frame shapes are offered, and choosing position 6 must replace the overlay
        // bitmap; assertNotSame compares identity, so only a new Bitmap object passes.
        assertEquals(12, frames.getAdapter().getCount());
        frames.performItemClick(null, 6, 0);
        assertNotSame(first, ((BitmapDrawable) overlay.getDrawable()).getBitmap());

        // One finger moves the photo, and lifting it leaves the scale as it was.
        ImageView photo = (ImageView) activity.findViewById(R.id.iv);
        float scale = matrixValues(photo)[Matrix.MSCALE_X];
        float left = matrixValues(photo)[Matrix.MTRANS_X];
        // Five steps from (100,100) to (130,120) shift the translation by 30 in x, checked within
        // 1 pixel, while the scale must stay within 0.001.
        TestSupport.drag(photo, 100, 100, 130, 120);
        assertEquals(left + 30, matrixValues(photo)[Matrix.MTRANS_X], 1);
        assertEquals(scale, matrixValues(photo)[Matrix.MSCALE_X], 0.001);

        // Two fingers spread apart zoom it in.
        TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 60, 150);
        // The second finger goes down with pointer index 1 shifted into the action, 200 pixels
        // from the first; each move widens the gap by 20, so the fifth ends at 300 apart, a 1.5
        // ratio, above the 1.2 the test asks.
        TestSupport.touch2(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 150, 260, 150);
        for (int i = 1; i <= 5; i++) {
            TestSupport.touch2(photo, MotionEvent.ACTION_MOVE, 60 - 10 * i, 150, 260 + 10 * i, 150);
        }
        assertTrue(matrixValues(photo)[Matrix.MSCALE_X] > scale * 1.2);

        activity.findViewById(R.id.finishBtn).performClick();
        assertTrue(activity.isFinishing());
        // 10001 is the code the editor is handed back below; the extra names the file by its bare
        // name, while the PNG itself is read from the tupiantiezhi folder.
        assertEquals(10001, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/tupian.png", result.getStringExtra("bitmap"));

        // The heart mask keeps its middle and leaves the corners transparent.
        Bitmap framed = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/tupiantiezhi/tupian.png");
        // Pixel (2,2) near the corner must be fully transparent, and the centre fully opaque.
        assertEquals(0, Color.alpha(framed.getPixel(2, 2)));
        assertEquals(255, Color.alpha(framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2)));

        // Delivering the result with 10001 must add exactly one bitmap to the StickerView's
        // private bitmaps list, which field reads by reflection.
        shadowOf(editor).receiveResult(framing, 10001, result);
        List<Bitmap> stickers = field(editor.findViewById(R.id.sticker_panel), "bitmaps");
        assertEquals(1, stickers.size());
    }

    @Test
    public void aPickWithNoRowOpensNoFraming() {
        // The pick URI is given an empty RoboCursor, so the lookup finds no row; the queue is
        // cleared first so the framing start from setup is not counted.
        Intent nothing = new Intent().setData(Uri.parse("content://gallery/1"));
        shadowOf(editor.getContentResolver()).setCursor(nothing.getData(), new RoboCursor());
        shadowOf(editor).clearNextStartedActivities();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, nothing);
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedSaveKeepsTheFramingOpen() throws Exception {
        // A one-pixel PNG written where the tupiantiezhi folder would go leaves no folder to save
        // into, so Done must fail, keep the activity open and toast baocunshibai.
        TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "tupiantiezhi"), Color.BLACK, 1);
        UseTuPianActivity activity = Robolectric.buildActivity(UseTuPianActivity.class, framing).setup().get();
        activity.findViewById(R.id.finishBtn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.baocunshibai), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnGoesBackWithNoSticker() throws Exception {
        UseTuPianActivity activity = Robolectric.buildActivity(UseTuPianActivity.class, framing).setup().get();
        // Return finishes with RESULT_CANCELED; nothing is delivered to the editor, whose sticker
        // list stays empty.
        activity.findViewById(R.id.returnBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        StickerView layer = (StickerView) editor.findViewById(R.id.sticker_panel);
        assertEquals(0, ((List<?>) field(layer, "bitmaps")).size());
    }
}
