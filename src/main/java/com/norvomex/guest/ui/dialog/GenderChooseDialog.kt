/*
 * Shows a bottom-anchored dialog with male, female and cancel options and forwards each tap to
 * GenderChooseListener. setCallback must be called before any tap, since callback is lateinit.
 * Male and female taps only notify the listener, which gets the dialog so it can dismiss it.
 * Cancel notifies the listener and then dismisses the dialog itself.
 */
package com.norvomex.guest.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.norvomex.guest.R

class GenderChooseDialog : DialogFragment() {

    private lateinit var callback: GenderChooseListener

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstance: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.dialog_gender_choose, viewGroup, false)

        // male chosen
        view.findViewById<TextView>(R.id.maleButton).setOnClickListener { callback.onMaleSelected(this) }

        // female chosen
        view.findViewById<TextView>(R.id.femaleButton).setOnClickListener { callback.onFemaleSelected(this) }

        // cancel gender choice
        view.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            // The listener is told first, and then the dialog closes.
            callback.onCancel(this)
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog.window!!
        // requestFeature must precede super, because super sets the dialog's content view and
        // window features cannot be requested after that. Afterwards the window is made
        // transparent, full width and pinned to the bottom.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        window.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            attributes.gravity = Gravity.BOTTOM
        }
    }

    /**
     * Must be called before the dialog is shown, because every button's click handler calls the
     * callback.
     */
    fun setCallback(listener: GenderChooseListener) {
        this.callback = listener
    }

    interface GenderChooseListener {
        fun onMaleSelected(dialog: GenderChooseDialog)
        fun onFemaleSelected(dialog: GenderChooseDialog)
        fun onCancel(dialog: GenderChooseDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
