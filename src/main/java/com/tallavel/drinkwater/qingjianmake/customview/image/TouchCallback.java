/*
 * Declares the callbacks for drag positions and for a zoom ratio with rotation degrees;
 * TouchHandler calls onMove while its tracked pointer moves.
 */
package com.tallavel.drinkwater.qingjianmake.customview.image;

public interface TouchCallback {

    /**
     * 移动
     */
    void onMove(float currentX, float currentY);

    /**
     * 缩放
     */
    void onZoom(float zoomRatio, float rotateDegree);
}
