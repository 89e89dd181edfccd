/*
 * Draws one piece of text at a movable position. layoutText splits the text into lines that fit
 * between startX and the width given to bindTextView and works out their bounds. onDraw and
 * onTouchEvent both run it first, so the lines and textRect always match the current text, size
 * and position. A touch is taken only inside the text bounds plus FRAME_PADDING: moving past the
 * touch slop drags the start point, and a release without such a move toggles the frame.
 */
package com.tallavel.drinkwater.qingjianmake.customview.viewmanipulation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tallavel.drinkwater.qingjianmake.customview.util.CollectionUtils;
import com.tallavel.drinkwater.qingjianmake.customview.util.RectUtils;
import com.tallavel.invitation.card.maker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One text on the picture, drawn from (startX, startY) and wrapped at the bound width. While it is
 * unlocked, it can be dragged, and a tap on its text toggles isActive, which shows a frame.
 */
public class TextStickerView extends View {
    private static final int FRAME_PADDING = 12;
    private static final int LINE_SPACING = 6;

    /**
     * Left edge and top of the text in view pixels; drags change them and the next layout reads
     * them.
     */
    public float startX;
    public float startY;
    /**
     * Flipped by a tap that did not move; the frame shows only while this and editable are both
     * true.
     */
    public boolean isActive = false;

    private String text = "";
    private TextPaint textPaint;
    private Paint framePaint;
    /**
     * Right edge for wrapping, in view pixels; it is 0 until bindTextView is called.
     */
    private int maxWidth;
    /**
     * true lets the text be dragged and tapped; false freezes it and hides the frame.
     */
    private boolean editable = true;
    private List<String> lines = new ArrayList<String>();
    private Rect textRect = new Rect();
    private int touchSlop;
    /**
     * downX and downY mark where the touch began, for the slop test; lastX and lastY give each
     * drag step its delta.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.parseColor("#E8486F"));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes the text size from textView and wraps lines at width.
     */
    public void bindTextView(TextView textView, int width) {
        textPaint.setTextSize(textView.getTextSize());
        maxWidth = width;
        invalidate();
    }

    public void setText(String text) {
        // null becomes the empty string so layoutText can split it; an empty text draws nothing
        // and takes no touches.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /**
     * Maps the font style names text_changgui, text_cuti, text_cuxieti and text_xieti to normal,
     * bold, bold italic and italic.
     */
    public void setFontStyle(Context context, String fontStyle) {
        int style = Typeface.NORMAL;
        // fontStyle is compared with string resources, so it must match them in the current
        // language; text_changgui and any other value keep NORMAL, and a null fontStyle throws on
        // equals.
        if (fontStyle.equals(context.getString(R.string.text_cuti))) {
            style = Typeface.BOLD;
        } else if (fontStyle.equals(context.getString(R.string.text_cuxieti))) {
            style = Typeface.BOLD_ITALIC;
        } else if (fontStyle.equals(context.getString(R.string.text_xieti))) {
            style = Typeface.ITALIC;
        }
        // defaultFromStyle uses the default family, so any earlier typeface is replaced, not just
        // its style.
        textPaint.setTypeface(Typeface.defaultFromStyle(style));
        invalidate();
    }

    // 按宽度分行，并算出文字区域
    private void layoutText() {
        lines.clear();
        // Lines wrap at maxWidth measured from the view's left edge, so the text gets narrower as
        // it is dragged right: with maxWidth 600 and startX 150, lines get 450 px.
        float width = maxWidth - startX;
        // split drops trailing empty strings, and an empty paragraph adds no line, so blank lines
        // in the text take no height.
        for (String paragraph : text.split("\n")) {
            int start = 0;
            while (start < paragraph.length()) {
                // Taking at least one character keeps the loop moving when the width is zero or
                // negative, or when one glyph is wider than the space; each line then holds a
                // single character.
                int count = Math.max(1, textPaint.breakText(paragraph, start, paragraph.length(), true, width, null));
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
        // textRect starts as an empty rect at the start point and grows line by line.
        textRect.set((int) startX, (int) startY, (int) startX, (int) startY);
        Rect lineRect = new Rect();
        for (String line : lines) {
            textPaint.getTextBounds(line, 0, line.length(), lineRect);
            RectUtils.expandRect(textRect, lineRect, LINE_SPACING, lineHeight());
        }
    }

    private int lineHeight() {
        // Full font height from ascent to descent, rounded up: ascent -15.2 and descent 4.1 give
        // 20.
        return (int) Math.ceil(textPaint.descent() - textPaint.ascent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutText();
        if (CollectionUtils.isEmpty(lines)) {
            return;
        }
        // ascent is negative, so the first line's top sits at startY. Each line adds LINE_SPACING
        // before it is drawn and its height after, so the second baseline is startY - ascent + 12
        // + lineHeight.
        float baseline = startY - textPaint.ascent();
        for (String line : lines) {
            baseline += LINE_SPACING;
            canvas.drawText(line, startX, baseline, textPaint);
            baseline += lineHeight();
        }
        if (isActive && editable) {
            canvas.drawRect(textRect.left - FRAME_PADDING, textRect.top - FRAME_PADDING,
                    textRect.right + FRAME_PADDING, textRect.bottom + FRAME_PADDING, framePaint);
        }
    }

    /**
     * Touches that miss the text return false, so they reach the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Lines are worked out again here, so a touch hits the current text even if no
                // draw has happened since the text changed.
                layoutText();
                Rect hitRect = new Rect(textRect);
                // The hit area matches the drawn frame, FRAME_PADDING beyond the text on each
                // side.
                hitRect.inset(-FRAME_PADDING, -FRAME_PADDING);
                if (CollectionUtils.isEmpty(lines) || !hitRect.contains((int) x, (int) y)) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the finger leaves the slop circle the touch still counts as a tap; after
                // that it stays a drag for the rest of the gesture.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                // lastX and lastY still hold the down point on the first drag step, so that step
                // also covers the distance moved inside the slop, and the text catches up with the
                // finger.
                startX += x - lastX;
                startY += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release without a drag toggles the frame; ACTION_CANCEL falls through, so
                // a cancelled tap changes nothing.
                if (!moved) {
                    isActive = !isActive;
                    invalidate();
                }
                return true;
        }
        return true;
    }
}
