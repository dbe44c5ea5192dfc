/*
 * Reuses PhoneFormActivity's phone and code checks with the password row hidden, and posts the
 * phone and code to the bind endpoint. On success it saves the returned login.
 */
package com.norvomex.module.login

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.norvomex.module.base.model.LoginResult

/** Binds a phone to the WeChat login; answers result 1 with the updated LoginResult as EXTRA_RESULT. */
@Route(path = "/login/BoundPhoneActivity")
class BoundPhoneActivity : PhoneFormActivity() {

    override val formTitle = "绑定手机"
    override val needsPassword = false

    override fun submit() = post("https://api.service.example/account/bindPhone", mapOf(
            "phone" to text(R.id.phoneEditText), "captcha" to text(R.id.smsCodeEditText))) {
        val result = LoginResult.fromJson(it)
        // The login is saved before the result is returned, so the caller finds the bound login
        // both in the app and in the result extra.
        getBaseApp().saveLoginResult(result)
        setResult(1, Intent().putExtra("EXTRA_RESULT", result))
        finish()
    }
}
