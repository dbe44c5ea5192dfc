/*
 * Declares one callback, resolved through ARouter, that receives the login result (which may be
 * null) and the activity to navigate from.
 */
package com.norvomex.module.base.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.model.LoginResult

/** ARouter service: where the app goes after a successful login. */
interface OnLoginService : IProvider {
    fun onLogin(result: LoginResult?, activity: BaseActivity)
}
