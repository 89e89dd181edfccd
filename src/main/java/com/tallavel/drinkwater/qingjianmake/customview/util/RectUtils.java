/*
 * Static helpers that change Rect and RectF arguments in place: one grows a rectangle to fit an
 * item stacked below it, one scales about the centre, and one moves a rectangle so that its centre
 * orbits a pivot.
 */
package com.tallavel.drinkwater.qingjianmake.customview.util;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {

    public static void expandRect(Rect totalRect, Rect itemRect, int maxExtend, int minExtend) {
        if (totalRect == null || itemRect == null) {
            return;
        }
        int originLeft = totalRect.left;
        int originTop = totalRect.top;
        int originRight = totalRect.right;
        int originBottom = totalRect.bottom;
        // The left edge stays fixed and the width grows only to the item's width; for example, a
        // total width of 50 and an item width of 80 give right = left + 80.
        originRight = (totalRect.width() > itemRect.width()) ? originRight : originLeft + itemRect.width();
        // The added height is maxExtend plus the larger of the item height and minExtend; for
        // example, 10 with a height of 20 and a minimum of 30 adds 40.
        int heightExtend = maxExtend + Math.max(itemRect.height(), minExtend);
        originBottom = originBottom + heightExtend;
        totalRect.set(originLeft, originTop, originRight, originBottom);
    }

    /**
     * 缩放对应系数
     */
    public static void scaleRect(RectF source, float scaleFactor) {
        float sourceWidth = source.width();
        float sourceHeight = source.height();

        // Half the size change goes to each side, so the centre stays put; for example, width 100
        // at factor 1.5 gains 25 on each side.
        float addWidth = (sourceWidth * scaleFactor - sourceWidth) / 2;
        float addHeight = (sourceHeight * scaleFactor - sourceHeight) / 2;
        source.left -= addWidth;
        source.top -= addHeight;
        source.right += addWidth;
        source.bottom += addHeight;
    }

    /**
     * 将矩形中心绕点(px, py)旋转rotation度，矩形本身只平移
     */
    public static void rotateRect(RectF originalRect, float px, float py, float rotation) {
        float originalCenterX = originalRect.centerX();
        float originalCenterY = originalRect.centerY();

        float rotationFactorSin = (float) Math.sin(Math.toRadians(rotation));
        float rotationFactorCos = (float) Math.cos(Math.toRadians(rotation));

        // Standard 2D rotation of the centre about (px, py); for example, centre (10,0) with pivot
        // (0,0) at 90 degrees gives (0,10).
        float newX = px + (originalCenterX - px) * rotationFactorCos - (originalCenterY - py) * rotationFactorSin;
        float newY = py + (originalCenterX - px) * rotationFactorSin + (originalCenterY - py) * rotationFactorCos;

        //更新移动距离
        float deltaX = newX - originalCenterX;
        float deltaY = newY - originalCenterY;

        // The rectangle is only offset, so its width and height are unchanged.
        originalRect.offset(deltaX, deltaY);
    }
}
