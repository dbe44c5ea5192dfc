/*
 * Provides the shared layout, field checks and POST helper for subclasses that set flags and
 * implement submit. onCreate sets the title, hides the phone or password row according to
 * needsPhone and needsPassword, and wires two buttons. The code button requests an SMS code for a
 * valid phone, and the submit button checks the fields in order before calling submit. Subclasses
 * build their request body from text(id) and call post, whose callback runs only for a 200
 * envelope.
 */
package com.norvomex.module.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.format.PhoneUtil
import org.json.JSONObject

/**
 * The account forms of the login module (register, forgot password, bind phone, beta validation):
 * a phone with its SMS code, a password, or a validation code, posted to the backend.
 */
abstract class PhoneFormActivity : BaseActivity() {

    protected abstract val formTitle: String
    protected open val needsPhone = true
    protected open val needsPassword = true
    /**
     * A getter rather than a stored value, so getString runs when the hint is shown instead of
     * during construction, when the activity has no resources yet.
     */
    protected open val codeEmptyHint get() = getString(R.string.login_ui_hint_label_captcha_not_empty)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_form)
        findViewById<TextView>(R.id.titleTextView).text = formTitle
        if (!needsPhone) findViewById<View>(R.id.phoneView).visibility = View.GONE
        if (!needsPassword) findViewById<View>(R.id.passwordView).visibility = View.GONE
        findViewById<Button>(R.id.getCaptchaBtn).setOnClickListener {
            // The SMS request is option 1 of the login call, as LoginRequest describes. Its
            // success needs no further step, because post already toasts the server's message.
            if (checkPhone()) post("https://api.service.example/login", mapOf("option" to 1, "phone" to text(R.id.phoneEditText))) {}
        }
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            // Checks stop at the first failure, in this order: the phone (when shown), the code,
            // then the password (when shown). For example, an empty code with a badly formed phone
            // reports only the phone.
            when {
                // checkPhone has already shown its own toast, so nothing more is done here.
                needsPhone && !checkPhone() -> {}
                text(R.id.smsCodeEditText).isEmpty() -> showToast(codeEmptyHint)
                needsPassword && text(R.id.passwordEditText).isEmpty() -> showToast(getString(R.string.login_ui_hint_label_password_not_empty))
                else -> submit()
            }
        }
    }

    protected abstract fun submit()

    protected fun text(id: Int) = findViewById<EditText>(id).text.toString()

    /**
     * Returns true only for a non-empty phone that PhoneUtil accepts. Each failure shows its own
     * toast and returns false.
     */
    private fun checkPhone(): Boolean {
        val phone = text(R.id.phoneEditText)
        when {
            phone.isEmpty() -> showToast(getString(R.string.login_ui_hint_label_phone_empty))
            !PhoneUtil.isPhoneNumber(phone) -> showToast("手机号格式错误")
            else -> return true
        }
        return false
    }

    /** Posts a JSON body; the server's message is shown, and onSuccess gets the result of a code 200. */
    protected fun post(url: String, body: Map<String, Any?>, onSuccess: (JSONObject?) -> Unit) {
        // The loading indicator is hidden again on both the answer path and the error path.
        showLoading()
        AndroidNetworking.post(url)
                .addJSONObjectBody(JSONObject(body))
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        // The server's message is toasted whatever the code, so success messages
                        // are shown as well.
                        showToast(response.optString("message"))
                        // onSuccess receives null when a 200 envelope has no result object.
                        if (response.optInt("code") == 200) onSuccess(response.optJSONObject("result"))
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }
}
