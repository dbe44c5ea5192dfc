/*
 * Fills a BookingDetailActivity's shareService with the ShareService that ARouter finds by type;
 * inject casts its target to BookingDetailActivity, so any other target throws ClassCastException.
 */
package com.norvomex.guest.ui.booking

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

open class `BookingDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as BookingDetailActivity

        substitute.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
