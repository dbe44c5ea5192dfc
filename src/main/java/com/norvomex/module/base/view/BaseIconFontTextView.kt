/*
 * TextView whose text is drawn in the base icon font from assets, so icon glyph codes in its text
 * appear as icons; every constructor sets the font after super.
 */
package com.norvomex.module.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class BaseIconFontTextView : TextView {


    constructor(context: Context) : super(context) {
        applyTypeface(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTypeface(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTypeface(context)
    }

    private fun applyTypeface(context: Context) {
        // Overrides any typeface or fontFamily from XML, because super has already read them; if
        // the asset file is absent, createFromAsset throws during construction.
        typeface = Typeface.createFromAsset(context.assets, "iconfont/baseicon.ttf")
    }
}
