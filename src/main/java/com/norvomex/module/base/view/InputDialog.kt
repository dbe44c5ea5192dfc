/*
 * Centered dialog with one text field and a confirm button. show() only stores the title, hint,
 * button label and listener; onCreateView reads them, keeps the button enabled only while the
 * field is non-empty, and passes the trimmed text to the listener before closing. The window is
 * styled in onActivityCreated.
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
import android.widget.EditText
import android.widget.TextView
import com.norvomex.module.base.R

class InputDialog : DialogFragment() {

    private var message = ""
    /**
     * Null or empty hides the title view entirely.
     */
    private var title: String? = ""
    private var confirmText = ""
    private var listener: InputListener? = null

    fun show(title: String?, message: String, confirmText: String, listener: InputListener) {
        this.title = title
        this.message = message
        this.confirmText = confirmText
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_base_simple_input, container, false)
        val title = view.findViewById<TextView>(R.id.title)
        val inputText = view.findViewById<EditText>(R.id.inputText)
        val confirmButton = view.findViewById<TextView>(R.id.confirmButton)
        // An empty string hides the title the same way as null.
        if (this.title.isNullOrEmpty()) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = this.title
        }
        // The message is shown as the field's hint, not as text above it.
        inputText.hint = message
        confirmButton.text = confirmText
        // The watcher only reacts to edits, so the button starts in whatever enabled state the
        // layout gives it.
        inputText.addTextChangedListener(ButtonEnableWatcher(confirmButton))
        confirmButton.setOnClickListener {
            // Input is trimmed after the enable check, so "  ab " yields "ab" and a field of only
            // spaces enables the button yet delivers an empty string.
            listener?.onInput(inputText.text.toString().trim())
            dismiss()
        }
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        with(dialog.window) {
            // Must precede super.onActivityCreated, which sets the dialog's content view.
            this?.requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            this?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            this?.attributes?.gravity = Gravity.CENTER
        }
    }

    interface InputListener {
        fun onInput(input: String)
    }

}
