/*
 * EditText that keeps its cursor hidden until tapped: on construction it drops focus and hides the
 * cursor, a finished tap requests focus and shows it, and losing focus hides it again.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/** EditText that shows its cursor only after being touched and hides it again on focus loss. */
class HideCursorEditText(context: Context?, attrs: AttributeSet) : EditText(context, attrs) {

    init {
        clearFocus()
        isCursorVisible = false
        // Hides the cursor through a listener as well; a caller that sets its own listener
        // replaces this one, leaving onFocusChanged to hide it.
        onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) (view as? EditText)?.isCursorVisible = false
        }
    }


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Only runs on loss of focus, so the value assigned is always false.
        if (!focused) isCursorVisible = focused
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The cursor appears on finger lift, not on press; super still gets the event and its
        // result is returned.
        if (event.action == MotionEvent.ACTION_UP) {
            requestFocus()
            isCursorVisible = true
        }
        return super.onTouchEvent(event)
    }
}
