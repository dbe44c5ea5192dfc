/*
 * Shows only the code field. On a 200 answer, where to go next is left to OnValidateService, which
 * receives this activity.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.OnValidateService

/** The beta gate: a validation code the server must accept before the main screen opens. */
@Route(path = "/login/ValidateActivity")
class ValidateActivity : PhoneFormActivity() {

    override val formTitle = "内测资格验证"
    override val needsPhone = false
    override val needsPassword = false

    override fun submit() = post("https://api.service.example/account/betaValidate", mapOf("code" to text(R.id.smsCodeEditText))) {
        // No finish call follows, so this activity stays open unless the service closes it.
        ARouter.getInstance().navigation(OnValidateService::class.java).routeAfterValidate(this)
    }
}
