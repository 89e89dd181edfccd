/*
 * Keeps a stack of bitmaps, each with its own Matrix in a parallel list at the same index, and
 * draws them in order so that later ones lie on top. addBitmap appends a pair, onTouchEvent picks
 * the topmost sticker under the first finger and then changes only that sticker's matrix, and
 * onDraw outlines the active one. The two lists must stay the same length, because every index is
 * read from both.
 */
package com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer. Each sticker starts in the middle; while the layer is unlocked, one finger
 * drags a sticker and two fingers scale it.
 */
public class StickerView extends View {
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<Matrix> matrices = new ArrayList<Matrix>();
    /**
     * Index of the sticker being touched, the last one added when none was touched yet.
     */
    private int activeIndex = -1;
    /**
     * true lets stickers be dragged and scaled; false freezes them and hides the frame.
     */
    private boolean editable = true;
    private Paint framePaint;
    /**
     * Pointer position at the last drag step, used to turn each move into a delta.
     */
    private float lastX, lastY;
    /**
     * Finger distance at the last pinch step; each two-finger move scales by the new distance
     * divided by this one.
     */
    private float lastSpacing;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.parseColor("#E8486F"));
    }

    public void addBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Centres the bitmap in the view's current size: a 100x50 bitmap on a 500x300 layer is
        // placed at (200, 125).
        matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        // The new sticker becomes active, so it gets the frame straight away.
        activeIndex = bitmaps.size() - 1;
        invalidate();
    }

    /**
     * Where sticker index now lies on the layer.
     */
    private RectF getStickerRect(int index) {
        // mapRect gives the axis-aligned bounds of the transformed bitmap; only translations and
        // scales are applied here, so that is its exact outline.
        RectF rect = new RectF(0, 0, bitmaps.get(index).getWidth(), bitmaps.get(index).getHeight());
        matrices.get(index).mapRect(rect);
        return rect;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), null);
        }
        // The frame is drawn after all the bitmaps, so it stays visible above any sticker that
        // overlaps the active one.
        if (editable && activeIndex >= 0) {
            canvas.drawRect(getStickerRect(activeIndex), framePaint);
        }
    }

    private static float spacing(MotionEvent event) {
        // Distance between the first two pointers; it is called only when at least two pointers
        // are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Touches that miss every sticker return false, so they reach the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The sticker on top wins.
                int touched = -1;
                // The touched < 0 condition stops the loop at the first hit.
                for (int i = bitmaps.size() - 1; i >= 0 && touched < 0; i--) {
                    if (getStickerRect(i).contains(event.getX(), event.getY())) {
                        touched = i;
                    }
                }
                if (touched < 0) {
                    return false;
                }
                activeIndex = touched;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Measured when the second finger lands, so the first pinch move scales against
                // this distance and not a stale one from an earlier gesture.
                lastSpacing = spacing(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float newSpacing = spacing(event);
                    // A spacing of zero, with both pointers on one spot, would divide by zero, so
                    // that step only records the new spacing.
                    if (lastSpacing > 0) {
                        // Example: fingers going from 100 px to 120 px apart scale the sticker by
                        // 1.2 about their midpoint.
                        float scale = newSpacing / lastSpacing;
                        matrices.get(activeIndex).postScale(scale, scale,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastSpacing = newSpacing;
                } else {
                    // With one finger the sticker moves by the change since the last event, not
                    // since the down, which keeps the matrix changes step by step like the scale
                    // above.
                    matrices.get(activeIndex).postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
        }
        return true;
    }
}
