/*
 * Callback for a WheelView whose value changed, receiving both the old and the new value.
 */
package com.tallavel.drinkwater.qingjianmake.listener;

import com.tallavel.drinkwater.qingjianmake.view.WheelView;

/**
 * 选项改变接口
 */
public interface OnWheelChangedListener{
    void onChanged(WheelView wheel,int oldValue,int newValue);
}
