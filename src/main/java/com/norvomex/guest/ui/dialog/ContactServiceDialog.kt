/*
 * Shows a bottom-anchored dialog with a contact button and a cancel button, each forwarding to a
 * ContactServiceCallback. Cancel dismisses the dialog itself, while contact leaves it open, so the
 * callback decides whether to close it.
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

class ContactServiceDialog : DialogFragment() {

    interface ContactServiceCallback {
        fun onContactClicked(requester: ContactServiceDialog)
        fun onCancelClicked(requester: ContactServiceDialog)
    }

    /**
     * This is set only through setCallback. It must be set before either button is tapped, because
     * reading an unset lateinit property throws.
     */
    private lateinit var myCallback: ContactServiceCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_contact_custom_service, container, false)

        view.findViewById<TextView>(R.id.contactButton).setOnClickListener {
            myCallback.onContactClicked(this)
        }

        view.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            myCallback.onCancelClicked(this)
            dismiss()
        }

        return view
    }


    /**
     * The window is set up the same way as in the list selector: the feature request comes before
     * super, and the dialog becomes a transparent, full-width panel at the bottom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog!!.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        dialog!!.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window.attributes.gravity = Gravity.BOTTOM
    }

    fun setCallback(myCallback: ContactServiceCallback) {
        this.myCallback = myCallback
    }


}
