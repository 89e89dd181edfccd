/*
 * Follows one pointer through a view's touch stream and turns its movement into onMove calls,
 * leaving subclasses to supply the TouchCallback methods. onTouchEvent keeps the tracked pointer
 * id and its start and current coordinates in protected fields that subclasses read. onMove runs
 * before the current fields are updated, so within the callback they still hold the previous
 * position. When a finger is added or lifted, the state is reset and tracking moves to a single
 * other pointer. On ACTION_UP, onGestureEnd fires before the reset.
 */
package com.tallavel.drinkwater.qingjianmake.customview.image;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchHandler<T extends View> implements TouchCallback {

    private final String tag = TouchHandler.class.getSimpleName();


    protected int pointerId;
    protected float startX;
    protected float currentX;
    protected float startY;
    protected float currentY;

    protected T view;

    public TouchHandler(T view) {
        this.view = view;
    }

    public int getPointerId() {
        return pointerId;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    /**
     * Setting a start also sets the current value, so a delta measured from startX right after a
     * down event is zero.
     */
    public void setStartX(float startX) {
        this.startX = startX;
        this.currentX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
        this.currentY = startY;
    }

    /**
     * 处理触摸手势
     *
     * @return true 表示消费此触摸，否则立马传递给其他手势处理
     */
    public boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                int pointId = MotionEventCompat.getPointerId(event, 0);
                setPointerId(pointId);

                setStartX(event.getX());
                setStartY(event.getY());

                // Returning true on ACTION_DOWN claims the gesture so that the later events of it
                // reach this handler.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                int pointIndex = MotionEventCompat.getActionIndex(event);
                int tempPointerId = MotionEventCompat.getPointerId(event, pointIndex);
                // The newly pressed finger takes over tracking from where it landed, so the drag
                // does not jump to the old finger's offsets.
                reset();
                setPointerId(tempPointerId);

                setStartX(MotionEventCompat.getX(event, pointIndex));
                setStartY(MotionEventCompat.getY(event, pointIndex));

                break;
            case MotionEvent.ACTION_MOVE:
                // The result is -1 when the tracked id is not in this event, for example after a
                // reset set pointerId to -1; the event is then consumed without a move.
                int currentPointerIndex = MotionEventCompat.findPointerIndex(event, getPointerId());
                if (currentPointerIndex != -1) {
                    float currentScreenX = MotionEventCompat.getX(event, currentPointerIndex);
                    float currentScreenY = MotionEventCompat.getY(event, currentPointerIndex);
                    // The callback sees the new coordinates as arguments while currentX and
                    // currentY still hold the last ones, so a subclass can take the step as their
                    // difference.
                    onMove(currentScreenX, currentScreenY);
                    setCurrentX(currentScreenX);
                    setCurrentY(currentScreenY);

                } else {

                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 继续跟踪剩下的另一根手指
                int newPointerId;
                // The remaining finger is taken as the other of indices 0 and 1; for example,
                // lifting index 1 of two moves tracking to index 0.
                if (MotionEventCompat.getActionIndex(event) == 0) {
                    newPointerId = 1;
                } else {
                    newPointerId = 0;
                }
                reset();

                setStartX(MotionEventCompat.getX(event, newPointerId));
                setStartY(MotionEventCompat.getY(event, newPointerId));

                // newPointerId holds an index, so it is turned into the stable pointer id that
                // ACTION_MOVE later looks up.
                setPointerId(MotionEventCompat.getPointerId(event, newPointerId));
                break;
            case MotionEvent.ACTION_UP:
                // onGestureEnd runs while the start and current fields still hold the final
                // positions, before reset clears them.
                onGestureEnd();
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }

        return false;

    }

    /**
     * Hook for subclasses that runs on ACTION_UP; it does nothing by default.
     */
    public void onGestureEnd() {

    }

    /**
     * Distance from the given x to the latest recorded x; for example, currentX 120 and an
     * argument of 100 give 20.
     */
    public float getDeltaX(float lastDragStartX) {
        return currentX - lastDragStartX;
    }

    public float getDeltaY(float lastDragStartY) {
        return currentY - lastDragStartY;
    }

    /**
     * A pointerId of -1 matches no real pointer, so moves are ignored until a down event sets a
     * new id.
     */
    public void reset() {
        startX = 0;
        currentX = 0;
        currentY = 0;
        startY = 0;
        pointerId = -1;
    }

}
