/*
 * Draws the items around currentItem, one per itemHeight row, with two lines marking the middle
 * row. While a finger drags, scrollOffset collects the movement; each time it reaches half a row
 * the current item steps and the offset drops by whole rows, so the items keep following the
 * finger. Changes of currentItem go to the changing listeners, and the start and end of a drag go
 * to the scrolling listeners.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tallavel.drinkwater.qingjianmake.listener.OnWheelChangedListener;
import com.tallavel.drinkwater.qingjianmake.listener.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of values. A drag scrolls it, and on release it settles on the item in the
 * middle.
 */
public class WheelView extends View {
    /**
     * Rows the wheel asks for when the parent does not fix its height.
     */
    private static final int VISIBLE_ITEMS = 3;

    private Object[] items = new Object[0];
    private int currentItem;
    /**
     * How far the items are dragged from their resting place, in pixels.
     */
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;
    private int itemHeight;
    private Paint textPaint;
    private Paint linePaint;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 40 dp per row, in pixels: 120 px at density 3.
        itemHeight = (int) (40 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#E8486F"));
    }

    public void setItems(Object[] items) {
        this.items = items;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range and unchanged indexes return early, so listeners hear only real changes.
        if (index < 0 || index >= items.length || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is three rows unless the parent fixes or limits it, which resolveSize
        // respects.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Two 2 px bars on the top and bottom edges of the middle row.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f + 2, linePaint);
        canvas.drawRect(0, centerY + itemHeight / 2f - 2, getWidth(), centerY + itemHeight / 2f, linePaint);
        for (int i = 0; i < items.length; i++) {
            // Item i sits (i - currentItem) rows from the centre, moved by the drag: item 5 with
            // currentItem 3 and 120 px rows is drawn 240 px below the centre.
            float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
            // Items more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(String.valueOf(items[i]), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops any parent from taking the rest of this drag, so vertical moves stay with
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the middle become the current one; the ends stop it.
                int steps = Math.round(scrollOffset / itemHeight);
                int target = Math.max(0, Math.min(items.length - 1, currentItem - steps));
                // Example with 120 px rows: an offset of 70 rounds to one step, so currentItem 3
                // becomes 2 and the offset drops to -50, which keeps the items under the finger.
                // At either end the target is clamped and the offset drops only by the steps
                // actually taken.
                scrollOffset -= (currentItem - target) * itemHeight;
                // Changing listeners hear each step during the drag, not only at the end.
                setCurrentItem(target);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset drops at once, so on release the wheel snaps to currentItem with no
                // settling animation.
                scrollOffset = 0;
                invalidate();
                // A tap with no move leaves scrolling false, so the scrolling listeners hear
                // nothing.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        // Other actions, such as a second finger going down, are not consumed.
        return false;
    }
}
