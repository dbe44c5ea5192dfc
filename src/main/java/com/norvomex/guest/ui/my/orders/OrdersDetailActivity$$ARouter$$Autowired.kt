/*
 * Fills OrdersDetailActivity's shareService by asking the router for the ShareService provider,
 * which ARouter$$Providers$$share maps to ShareServiceImpl.
 */
package com.norvomex.guest.ui.my.orders

import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

/**
 * Injects the ARouter-provided fields of OrdersDetailActivity.
 */
open class `OrdersDetailActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any?) {
        // Any other target type makes this cast throw.
        val substitute = target as OrdersDetailActivity

        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
