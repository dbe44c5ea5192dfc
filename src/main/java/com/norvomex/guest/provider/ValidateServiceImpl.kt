/*
 * Handles the step after validation by opening the guest main screen and finishing the calling
 * activity.
 */
package com.norvomex.guest.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.provider.OnValidateService
import com.norvomex.module.base.util.debug

@Route(path = "/guest/OnValidateServiceImpl")
class ValidateServiceImpl : OnValidateService {

    override fun init(context: Context?) = debug("OnValidateServiceImpl", "init this = $this")

    override fun routeAfterValidate(activity: BaseActivity) {
        ARouter.getInstance().build("/guest/MainActivity").navigation()
        // Finishing after navigation starts removes the calling activity from the back stack, so
        // Back does not return to it.
        activity.finish()
    }

}
