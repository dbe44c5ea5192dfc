/*
 * Converts dp values to pixels and reads the screen width, both from the context's display
 * metrics.
 */
package com.norvomex.module.base.format

import android.content.Context

class DimensionUtils
{
    companion object
    {
        fun dpToPx(context: Context, value: Float): Int
        {
            val r = context.resources
            // Adding 0.5 rounds positive values to the nearest pixel, e.g. 10dp at density 2.75
            // gives 27.5 + 0.5, truncated to 28.
            return (value * r.displayMetrics.density + 0.5f).toInt()
        }

        /** The screen width in pixels. */
        fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
    }


}
