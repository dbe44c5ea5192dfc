package com.norvomex.module.base.view

import android.text.Editable
import android.widget.TextView

/** Enables the confirm button only while the watched text is not empty. */
class ButtonEnableWatcher(private val confirmButton: TextView) : TextWatcherAdapter() {

    override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        // Whitespace counts as content, so a single space enables the button.
        confirmButton.isEnabled = editable!!.isNotEmpty()
    }
}
