/*
 * Callbacks that mark when a WheelView starts scrolling and when its scrolling finishes.
 */
package com.tallavel.drinkwater.qingjianmake.listener;

import com.tallavel.drinkwater.qingjianmake.view.WheelView;

/**
 * 选项滚动事件监听
 */
public interface OnWheelScrollListener{
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
