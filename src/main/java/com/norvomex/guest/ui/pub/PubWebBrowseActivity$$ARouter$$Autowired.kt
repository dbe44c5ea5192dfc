/*
 * Fills the @Autowired fields of PubWebBrowseActivity. inject first looks up SerializationService,
 * then casts the target to the activity and assigns the ShareService provider found through
 * ARouter to its shareService field.
 */
package com.norvomex.guest.ui.pub

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.provider.ShareService

class `PubWebBrowseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val that = `object` as PubWebBrowseActivity

        that.shareService = ARouter.getInstance().navigation(ShareService::class.java)
    }
}
