/*
 * Frame layout that lets its first child be dragged vertically beyond its scroll limits.
 * onInterceptTouchEvent watches each gesture and takes it over once the drag passes the touch slop
 * in a direction the child cannot scroll. onTouchEvent then sets the child's translation to the
 * drag times RESISTANCE and animates it back to 0 on release. The listener hears STATE_SLIDING and
 * OPEN_STATE_OPEN when a slide starts, STATE_IDLE and OPEN_STATE_CLOSED when it ends, and each
 * offset in between.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Elastic frame around a grid or list. Once the content can scroll no further, a drag moves the
 * content with resistance, and on release it springs back.
 */
public class SlidingLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SLIDING = 1;
    public static final int OPEN_STATE_CLOSED = 0;
    public static final int OPEN_STATE_OPEN = 1;

    /**
     * The content follows the finger by this fraction of the drag.
     */
    private static final float RESISTANCE = 0.4f;

    private SlidingListener slidingListener;
    private int touchSlop;
    private float downY;
    /**
     * Set once a slide starts; it gates the reset and the callbacks on release.
     */
    private boolean sliding;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingListener(SlidingListener slidingListener) {
        this.slidingListener = slidingListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Dragging down needs the content at its top, dragging up at its bottom.
                if (Math.abs(dy) > touchSlop && getChildCount() > 0
                        && !getChildAt(0).canScrollVertically(dy > 0 ? -1 : 1)) {
                    // downY moves to the current point, so the offset starts at 0 instead of
                    // jumping by the slop distance.
                    startSliding(ev.getY());
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // A down that reaches here was taken by no child, so this view claims the whole
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) {
                    // This also starts a slide when the gesture came straight here and not through
                    // interception.
                    startSliding(ev.getY());
                }
                // Example: a finger 100 px below downY moves the content 40 px.
                float offset = (ev.getY() - downY) * RESISTANCE;
                content.setTranslationY(offset);
                if (slidingListener != null) {
                    slidingListener.onSlide(content, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    // Only the content's translation is animated; the listener gets the idle and
                    // closed states at once, not when the 200 ms animation ends.
                    content.animate().translationY(0).setDuration(200);
                    if (slidingListener != null) {
                        slidingListener.onSlidingStateChanged(content, STATE_IDLE);
                        slidingListener.onOpenStateChanged(content, OPEN_STATE_CLOSED);
                    }
                }
                return true;
        }
        return true;
    }

    private void startSliding(float y) {
        sliding = true;
        downY = y;
        if (slidingListener != null) {
            slidingListener.onSlidingStateChanged(getChildAt(0), STATE_SLIDING);
            slidingListener.onOpenStateChanged(getChildAt(0), OPEN_STATE_OPEN);
        }
    }

    public interface SlidingListener {
        void onSlidingStateChanged(View contentView, int slidingState);

        void onSlide(View contentView, float position);

        void onOpenStateChanged(View contentView, int openState);
    }
}
