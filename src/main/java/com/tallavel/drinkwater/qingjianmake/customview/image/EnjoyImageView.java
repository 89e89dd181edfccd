/*
 * Image view that turns touch gestures into changes of its image matrix. Every event goes first to
 * a ScaleGestureDetector, whose scale factor becomes a zoom about the view's centre, and then to a
 * TouchHandler subclass, whose moves become translations. Both kinds of change go through
 * postImageMatrix, which adds each one after the current matrix, so the placement builds up across
 * gestures and is never reset here.
 */
package com.tallavel.drinkwater.qingjianmake.customview.image;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the photo to be framed. One finger moves it, two fingers zoom it.
 */
public class EnjoyImageView extends ImageView {
    private TouchHandler<EnjoyImageView> touchHandler;
    private ScaleGestureDetector scaleDetector;

    public EnjoyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandler = new TouchHandler<EnjoyImageView>(this) {
            @Override
            public void onMove(float currentX, float currentY) {
                // this.currentX still holds the previous position here.
                view.postImageMatrix(translate(currentX - this.currentX, currentY - this.currentY));
            }

            @Override
            public void onZoom(float zoomRatio, float rotateDegree) {
                Matrix matrix = new Matrix();
                // The zoom pivots on the view's centre, not on the fingers: a factor of 1.1 on a
                // 400x300 view scales around (200, 150), so the point there stays put.
                matrix.postScale(zoomRatio, zoomRatio, view.getWidth() / 2f, view.getHeight() / 2f);
                view.postImageMatrix(matrix);
            }

            @Override
            public void onGestureEnd() {
                CropLog.logError("gesture end, matrix " + view.getImageMatrix());
            }
        };
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports scale only, so 0 is passed as the rotation, which onZoom
                // above ignores anyway.
                touchHandler.onZoom(detector.getScaleFactor(), 0);
                return true;
            }
        });
    }

    private static Matrix translate(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * Applies change after the photo's current placement. The first change takes over the
     * placement that the layout's scale type gave.
     */
    private void postImageMatrix(Matrix change) {
        Matrix matrix = new Matrix(getImageMatrix());
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        // postConcat applies the change after the existing transform, so translations are in
        // screen pixels: a 10 px drag moves the image 10 px at any zoom.
        matrix.postConcat(change);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        touchHandler.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view, even events
        // that neither the detector nor the handler acts on.
        return true;
    }
}
