/*
 * Shows a dialog with a hint, one length-limited text field, a live "count/max" label and cancel
 * and confirm buttons. configure must run before the view is created: onViewCreated copies
 * hintMsg, inputText and maxLength into the views, and the buttons call the lateinit callback.
 * Cancel calls onCancel and then dismisses, while confirm only passes the dialog and its EditText
 * to onConfirm and leaves closing to the callback.
 */
package com.norvomex.guest.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.norvomex.guest.R
import kotlinx.android.synthetic.main.dialog_base_simple_input.*

class SimpleInputDialog : DialogFragment() {

    // Set only by configure with a non-empty hint. Otherwise it keeps its value, empty at first.
    private var hintMsg: String = ""

    // Preset text for the field; a null inputText in configure keeps the previous value.
    private var inputText: String = ""

    // Used both as the filter limit and as the denominator of the count label.
    private var maxLength = 300

    /**
     * Receives the button clicks of this dialog
     */
    private lateinit var callback: InputCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_base_simple_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hintTextView.text = hintMsg

        // 输入框
        myEditText.setText(inputText)
        // The filter is set after setText, so it limits later edits but does not shorten the
        // preset text.
        myEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        myEditText.addTextChangedListener(object : TextWatcher {

            private var beforeText: CharSequence = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s!!
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit; 12 characters under the default limit show "12/300".
                wordTotalTextView.text = (s?.length ?: 0).toString() + "/" + maxLength
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Puts the cursor after the preset text.
        myEditText.setSelection(myEditText.length())

        // 字数显示
        wordTotalTextView.text = "${inputText.length}/$maxLength"

        // 按钮点击事件
        cancelButton.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing when onCancel
            // executes.
            callback.onCancel()
            dismiss()
        }
        confirmButton.setOnClickListener {
            // No dismiss here; the callback gets the dialog to close it and the EditText to read
            // the input.
            callback.onConfirm(this, myEditText)
        }
    }

    /**
     * Callback for the cancel and confirm buttons
     */
    interface InputCallback {

        fun onConfirm(dialog: SimpleInputDialog, editText: EditText)

        fun onCancel()
    }

    /**
     * 配置弹窗的参数
     */
    fun configure(hintMsg: String, inputText: String?, cancelable: Boolean?, callback: InputCallback, maxLength: Int?) {
        // An empty hint keeps the previous hintMsg.
        if (hintMsg.isNotEmpty()) {
            this.hintMsg = hintMsg
        }

        if (inputText != null) {
            this.inputText = inputText
        }

        this.callback = callback

        // A null cancelable leaves the fragment's current setting unchanged.
        cancelable?.let { isCancelable = it }

        // A null maxLength keeps the current limit, 300 by default.
        maxLength?.let { this.maxLength = it }
    }
}
