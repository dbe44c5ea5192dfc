/*
 * Records where each touch gesture starts and logs the touch slop with the raw Y of every move,
 * while leaving the interception decision to ScrollView, so scrolling behaves as in the base
 * class.
 */
package com.norvomex.guest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollInterceptScrollView extends ScrollView {

    private String        tag        = ScrollInterceptScrollView.class.getSimpleName();


    /* 触摸事件 */
    private int                  touchSlop;

    private int                  downX;

    private int                  downY;

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Touch slop is the system's density-scaled distance a finger must travel before a move
        // counts as a scroll.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollInterceptScrollView(Context context) {
        this(context, null);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they do not shift as the view
                // scrolls.
                this.downX = (int) ev.getRawX();
                this.downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                Log.d(tag, "mTouchSlop:" + this.touchSlop + " moveY=" + moveY);
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
