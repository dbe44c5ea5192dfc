/*
 * Centered dialog showing an optional title, a message and one button that only closes it.
 * setContent stores the texts in this instance before the view is built; onCreateView copies them
 * into the layout, and onActivityCreated makes the window untitled, transparent, full-width and
 * centered.
 */
package com.norvomex.module.base.view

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
import android.widget.Button
import android.widget.TextView
import com.norvomex.module.base.R

class MessageDialog : DialogFragment() {

    private var message = ""
    private var title: String? = ""
    /**
     * Left empty when setContent is not called, so the button then shows no label.
     */
    private var confirmText = ""

    /**
     * The values are held only in fields, not in arguments, so a fragment rebuilt by the system
     * shows the empty defaults.
     */
    fun setContent(title: String?, message: String, confirmText: String) {
        this.title = title
        this.message = message
        this.confirmText = confirmText
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_message, container, false)
        val title = view.findViewById<TextView>(R.id.title)
        // Null or empty hides the title view rather than showing a blank line.
        if (this.title.isNullOrEmpty()) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = this.title
        }
        view.findViewById<TextView>(R.id.messageTextView).text = message
        val confirmButton = view.findViewById<Button>(R.id.confirmButton)
        confirmButton.text = confirmText
        // The button has no callback; it just dismisses.
        confirmButton.setOnClickListener { dismiss() }
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        with(dialog.window) {
            // Requested before super.onActivityCreated attaches the content view, since a window
            // feature cannot be requested afterwards.
            this?.requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            this?.attributes?.gravity = Gravity.CENTER
        }
    }
}
