/*
 * ValidateActivity resolves this service through ARouter and passes itself to routeAfterValidate
 * once the server accepts its code.
 */
package com.norvomex.module.base.provider

import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.app.BaseActivity

/** ARouter service: where the app goes after a successful validation. */
interface OnValidateService : IProvider {
    fun routeAfterValidate(activity: BaseActivity)
}
