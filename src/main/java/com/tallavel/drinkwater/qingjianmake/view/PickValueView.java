/*
 * Wraps a WheelView and listens to it in two ways. Each change of the wheel's current item is only
 * noted in pendingIndex; when scrolling ends, the noted index is compared with selectedIndex and
 * reported if it differs. A drag through many items therefore gives one report, for the item it
 * stops on. The listener gets the value as leftValue, and the other two arguments are always null.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tallavel.drinkwater.qingjianmake.listener.OnWheelChangedListener;
import com.tallavel.drinkwater.qingjianmake.listener.OnWheelScrollListener;

/**
 * Picks one of a set of values on a WheelView and reports it once the wheel settles.
 */
public class PickValueView extends LinearLayout implements OnWheelChangedListener, OnWheelScrollListener {
    private WheelView wheelView;
    private Object[] values;
    /**
     * Index last reported, or the starting one set by setValueData.
     */
    private int selectedIndex;
    private int pendingIndex;
    private OnSelectedChangeListener onSelectedChangeListener;

    public PickValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wheelView.addChangingListener(this);
        wheelView.addScrollingListener(this);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Shows the values with the default one in the middle.
     */
    public void setValueData(Object[] values, Object defaultValue) {
        this.values = values;
        wheelView.setItems(values);
        for (int i = 0; i < values.length; i++) {
            // equals is called on each value, so values must hold no null; if several match, the
            // last one becomes current, and if none match, the wheel keeps its earlier item.
            if (values[i].equals(defaultValue)) {
                wheelView.setCurrentItem(i);
            }
        }
        // Both indexes start equal, so settling back on the default reports nothing.
        selectedIndex = wheelView.getCurrentItem();
        pendingIndex = selectedIndex;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        pendingIndex = newValue;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    /**
     * The value is reported only once the wheel settles on an item other than the one last reported.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (pendingIndex != selectedIndex) {
            selectedIndex = pendingIndex;
            if (onSelectedChangeListener != null) {
                onSelectedChangeListener.onSelectedChange(this, values[selectedIndex], null, null);
            }
        }
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(PickValueView view, Object leftValue, Object middleValue, Object rightValue);
    }
}
