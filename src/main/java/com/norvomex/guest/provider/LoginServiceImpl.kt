/*
 * Routes the user after login, picking the next screen from the login result and closing the login
 * activity.
 */
package com.norvomex.guest.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.provider.OnLoginService
import com.norvomex.module.base.util.debug

@Route(path = "/guest/OnLoginServiceImpl")
class LoginServiceImpl: OnLoginService {

    override fun init(context: Context?) = debug("OnLoginServiceImpl", "init this = $this")

    override fun onLogin(result: LoginResult?, activity: BaseActivity) {
        // Only isBetaTester == 1 goes to MainActivity; a null result or any other value goes to
        // ValidateActivity.
        if (result?.isBetaTester != 1) {
            ARouter.getInstance().build("/login/ValidateActivity").navigation()
        } else {
            ARouter.getInstance().build("/guest/MainActivity").navigation()
        }
        // Runs after either navigation.
        activity.finish()
    }
}
