/*
 * Ties the parent's visibility to this view's text on every text change, so a label row disappears
 * when it is given null or empty text. A parent that is not a View is left alone.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View

/** A TextView that hides its parent row while its text is empty and shows it again otherwise. */
class GoneWithParentTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Runs on every setText call, including setText(null), which isNullOrEmpty treats as empty.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        (parent as? View)?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
