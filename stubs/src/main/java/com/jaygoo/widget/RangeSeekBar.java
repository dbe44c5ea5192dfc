// Stand-in for jaygoo RangeSeekBar 2.x: a bar with a left and a right thumb choosing a range of values.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float minProgress = 0, maxProgress = 100, minInterval, leftValue = 0, rightValue = 100;
    private OnRangeChangedListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG), thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean touchingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // None of the library's XML attributes are read, so thumb size, colours and line width are
        // fixed here. There is also no single-thumb mode or tick marks.
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(radius / 4);
        linePaint.setColor(0xFFD7D7D7);
        thumbPaint.setColor(0xFF489DFF);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    // minInterval: the least distance kept between the two values. Both thumbs go to the ends.
    public void setRange(float min, float max, float minInterval) {
        minProgress = min;
        maxProgress = max;
        this.minInterval = minInterval;
        apply(min, max, true);
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    // Clamps both values into the range, keeps them minInterval apart and tells the listener.
    public void setValue(float left, float right) {
        apply(left, right, true);
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, false);
    }

    private void apply(float left, float right, boolean leftFixed) {
        left = Math.max(minProgress, Math.min(left, maxProgress));
        right = Math.max(minProgress, Math.min(right, maxProgress));
        if (right - left < minInterval) {
            if (leftFixed ? left + minInterval <= maxProgress : right - minInterval < minProgress) {
                right = left + minInterval;
            } else {
                left = right - minInterval;
            }
        }
        leftValue = left;
        rightValue = right;
        invalidate();
    }

    private float xOf(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        return getPaddingLeft() + radius + (value - minProgress) / (maxProgress - minProgress) * width;
    }

    private float valueOf(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        return minProgress + (x - getPaddingLeft() - radius) / width * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(minProgress), y, xOf(maxProgress), y, linePaint);
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, thumbPaint);
        canvas.drawCircle(xOf(leftValue), y, radius, thumbPaint);
        canvas.drawCircle(xOf(rightValue), y, radius, thumbPaint);
    }

    // The thumb nearer the touch follows the finger.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchingLeft = Math.abs(value - leftValue) <= Math.abs(value - rightValue);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, touchingLeft);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchingLeft) apply(Math.min(value, rightValue), rightValue, false);
                else apply(leftValue, Math.max(value, leftValue), true);
                if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, touchingLeft);
                break;
        }
        return true;
    }
}
