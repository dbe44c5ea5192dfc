/*
 * Open base dialog that shows its content without a title bar, on a transparent background, full
 * width and anchored to the bottom of the screen; subclasses supply the view.
 */
package com.norvomex.module.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

open class BottomDialogFragment : DialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        with(dialog.window) {
            // The feature request has to come before super.onActivityCreated, which attaches the
            // content view; the null-safe calls skip all styling when there is no window.
            this?.requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            this?.attributes?.gravity = Gravity.BOTTOM
        }
    }
}
