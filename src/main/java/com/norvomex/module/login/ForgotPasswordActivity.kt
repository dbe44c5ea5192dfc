/*
 * Submits all three fields of the base form once its phone, code and password checks pass. On
 * success it only finishes, and the server message shown by post is the only confirmation.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.annotation.Route

/** Sets a new password for a phone proved by its SMS code; the login screen stays below it. */
@Route(path = "/login/ForgotPasswordActivity")
class ForgotPasswordActivity : PhoneFormActivity() {

    override val formTitle = "忘记密码"

    override fun submit() = post("https://api.service.example/password/reset", mapOf(
            "phone" to text(R.id.phoneEditText), "captcha" to text(R.id.smsCodeEditText), "password" to text(R.id.passwordEditText))) {
        finish()
    }
}
