/*
 * Runs the full form (phone, SMS code and password). On success it opens the login screen by its
 * ARouter path, then finishes so that back does not return to the form.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

/** Registers a phone with its SMS code and a password, then goes back to the login screen. */
@Route(path = "/login/RegisterActivity")
class RegisterActivity : PhoneFormActivity() {

    override val formTitle = "注册"

    override fun submit() = post("https://api.service.example/register", mapOf(
            "phone" to text(R.id.phoneEditText), "captcha" to text(R.id.smsCodeEditText), "password" to text(R.id.passwordEditText))) {
        ARouter.getInstance().build("/login/LoginActivity").navigation()
        finish()
    }
}
