/*
 * Linear layout that acts as a tab bar over its own children. After inflation it sets itself as
 * each child's click listener and selects the first tab; a tap selects the tapped child and passes
 * that child's id to the listener. Tabs are highlighted by position but reported by id.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavel.drinkwater.qingjianmake.listener.OnItemSelectedListener;

/**
 * Bottom tab bar. Each child is a tab, in page order. A tap reports the tab's view id, and the
 * highlighted tab is the one in the selected state.
 */
public class BtnBar extends LinearLayout implements View.OnClickListener {
    private OnItemSelectedListener listener;

    public BtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // No listener can be set yet at this point, so the starting selection is not reported.
        selectTab(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the tab at this page index and clears the others.
     */
    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild works for direct children only, which are the only views given this
        // listener.
        selectTab(indexOfChild(v));
        if (listener != null) {
            listener.onItemSelected(v.getId());
        }
    }
}
