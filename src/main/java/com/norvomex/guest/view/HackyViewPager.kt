/*
 * A ViewPager that can be locked: while locked it neither intercepts nor consumes touches, and
 * while unlocked an IllegalArgumentException from interception is swallowed.
 */
package com.norvomex.guest.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class HackyViewPager : ViewPager {

    // 锁定后既不拦截也不处理触摸事件
    var locked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                return false
            }

        }

        return false

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return !locked && super.onTouchEvent(event)

    }
}
