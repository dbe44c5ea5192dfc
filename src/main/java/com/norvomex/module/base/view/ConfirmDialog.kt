/*
 * Two-button confirmation dialog. show() only stores the message, callback, cancel flag and
 * optional button labels; it does not add the dialog to a FragmentManager. onCreateView reads
 * those values into the layout and wires both buttons so they report to the callback and then
 * dismiss.
 */
package com.norvomex.module.base.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.norvomex.module.base.R

class ConfirmDialog : DialogFragment() {
    companion object

    private var message = ""
    /**
     * Null keeps the label from the layout; show() only replaces it with a non-empty value.
     */
    private var confirmText: String? = null
    private var cancelText: String? = null
    fun show(msg: String, cancelable: Boolean? = null, myCallback: ConfirmCallback, confirmText: String? = null, cancelText: String? = null) {
        message = msg
        this.myCallback = myCallback
        // Null leaves isCancelable unchanged; true or false overrides it.
        cancelable?.run { isCancelable = cancelable }
        // An empty or null argument keeps any label stored by an earlier call instead of clearing
        // it.
        if (!confirmText.isNullOrEmpty())
            this.confirmText = confirmText
        if (!cancelText.isNullOrEmpty())
            this.cancelText = cancelText
    }

    private var myCallback: ConfirmCallback? = null
    private lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.dialog_confirm, container, false)
        // A dialog the system rebuilds after a rotation or restore has no callback, and closes.
        if (myCallback == null) dismiss()
        mView.findViewById<TextView>(R.id.messageTextView).text = message
        if (!confirmText.isNullOrEmpty()) {
            mView.findViewById<Button>(R.id.confirmButton).text = confirmText
        }
        if (!cancelText.isNullOrEmpty()) {
            mView.findViewById<Button>(R.id.cancelButton).text = cancelText
        }
        // The callback runs before dismiss; with no callback the button only closes the dialog.
        mView.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            myCallback?.onCancel()
            dismiss()
        }
        mView.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            myCallback?.onConfirm()
            dismiss()
        }

        return mView
    }

    interface ConfirmCallback {
        fun onCancel()
        fun onConfirm()
    }
}
