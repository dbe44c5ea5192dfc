/*
 * Uses only the code field of the shared form. The phone and password rows are hidden, so the
 * submit check comes down to a non-empty code, which has its own hint.
 */
package com.norvomex.module.login

import android.os.Bundle
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route

/** Enters the invitation code the user was given and posts it to the backend. */
@Route(path = "/base/InvitationCodeActivity")
class InvitationCodeActivity : PhoneFormActivity() {

    override val formTitle = "填写邀请码"
    override val needsPhone = false
    override val needsPassword = false
    override val codeEmptyHint = "邀请码不能为空"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relabelled after super.onCreate, because the layout that holds this field only exists
        // once the base onCreate has set it.
        findViewById<EditText>(R.id.smsCodeEditText).hint = "邀请码"
    }

    override fun submit() = post("https://service.example/guest/invitationCode", mapOf("invitationCode" to text(R.id.smsCodeEditText))) {
        finish()
    }
}
