/*
 * Drives the details form and hands its result on to the editor. openEditor starts the form with
 * an image name and a state, types four texts, presses next, and builds the editor from the intent
 * the form started. That way the extras and texts reach the editor only through what the form sent
 * on, and EditorTest reuses the same path. Background checks compare the frame's centre pixel with
 * a pixel of a decoded drawable or with a written photo's colour.
 */
package com.tallavel.drinkwater.qingjianmake;

import static com.tallavel.drinkwater.qingjianmake.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import com.tallavel.drinkwater.qingjianmake.activity.EditPictureActivity;
import com.tallavel.drinkwater.qingjianmake.activity.InputInformationActivity;
import com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation.TextStickerView;
import com.tallavel.invitation.card.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The details form, and the editor that it opens with the typed texts and the right background.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsFormTest {

    /**
     * The form is built with the extras already in its starting intent, so setup runs its creation
     * with them.
     */
    static EditPictureActivity openEditor(String imageName, int stateImage) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputInformationActivity.class)
                .putExtra("imageName", imageName).putExtra("stateImage", stateImage);
        InputInformationActivity form = Robolectric.buildActivity(InputInformationActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.biaoti_et)).setText("Our wedding");
        ((EditText) form.findViewById(R.id.neirong_et)).setText("Come and celebrate");
        ((EditText) form.findViewById(R.id.dizhi_et)).setText("1 Garden Road");
        ((EditText) form.findViewById(R.id.shijian_et)).setText("May 1, 6 pm");
        form.findViewById(R.id.nextBtn).performClick();
        // This call only hands back the intent and starts nothing, which is why the editor is then
        // built from that intent by hand.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), next.getComponent().getClassName());
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, next).setup().get();
        settle();
        return editor;
    }

    private static int background(EditPictureActivity editor) {
        return TestSupport.centrePixel(editor.findViewById(R.id.beijing_fr));
    }

    /**
     * Samples the decoded drawable at 5,5. Comparing it with the frame's centre pixel holds only
     * while the drawable has the same colour at both points.
     */
    private static int templateColour(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(5, 5);
    }

    @Test
    public void aTemplateOpensTheEditorWithTheFourTextsOnItsPanels() throws Exception {
        // State 11 pairs with a drawable name. sr_3 must both fill the four panels in the form's
        // field order and become the background.
        EditPictureActivity editor = openEditor("sr_3", 11);
        assertEquals("Our wedding", ((TextStickerView) editor.findViewById(R.id.text_sticker_panel_one)).getText());
        assertEquals("Come and celebrate", ((TextStickerView) editor.findViewById(R.id.text_sticker_panel_two)).getText());
        assertEquals("1 Garden Road", ((TextStickerView) editor.findViewById(R.id.text_sticker_panel_three)).getText());
        assertEquals("May 1, 6 pm", ((TextStickerView) editor.findViewById(R.id.text_sticker_panel_four)).getText());
        assertEquals(templateColour(R.drawable.sr_3), background(editor));

        editor.findViewById(R.id.returnBtn).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPickedPhotoBecomesTheBackground() throws Exception {
        File photo = TestSupport.writePng(new File(Environment.getExternalStorageDirectory(), "photo.png"), Color.MAGENTA, 60);
        // State 22 pairs with a file path, so the editor shows the written magenta file rather
        // than a drawable.
        assertEquals(Color.MAGENTA, background(openEditor(photo.getAbsolutePath(), 22)));
    }

    @Test
    public void anyOtherStateFallsBackToTheFirstWeddingTemplate() throws Exception {
        // State 0 is neither 11 nor 22, so the name qq_5 plays no part and the hl_1 drawable is
        // expected instead.
        assertEquals(templateColour(R.drawable.hl_1), background(openEditor("qq_5", 0)));
    }

    @Test
    public void returnClosesTheForm() {
        // Built with no extras, which shows that return needs neither an image name nor a state.
        InputInformationActivity form = Robolectric.buildActivity(InputInformationActivity.class).setup().get();
        form.findViewById(R.id.returnBtn).performClick();
        assertTrue(form.isFinishing());
    }
}
