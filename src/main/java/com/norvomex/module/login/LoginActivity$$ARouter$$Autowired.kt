/*
 * Wires a LoginActivity's `@Autowired` field through ARouter. inject casts the given object to
 * LoginActivity and sets its onLoginService from the router's service lookup.
 */
package com.norvomex.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.OnLoginService

class `LoginActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException when the object is not a LoginActivity.
        val target = `object` as LoginActivity
        target.onLoginService = ARouter.getInstance().navigation(OnLoginService::class.java)
    }
}
