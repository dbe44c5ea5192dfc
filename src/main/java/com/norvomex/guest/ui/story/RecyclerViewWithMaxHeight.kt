/*
 * An XRecyclerView whose height is capped by maxHeight. onMeasure swaps the parent's height spec
 * for an AT_MOST spec of maxHeight, so the view can be shorter than that but never taller.
 */
package com.norvomex.guest.ui.story

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.jcodecraeer.xrecyclerview.XRecyclerView

class RecyclerViewWithMaxHeight : XRecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * In pixels, and measuring always reads it, so set it before layout; left at 0, the view gets
     * no height.
     */
    var maxHeight: Int = 0

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }
}
