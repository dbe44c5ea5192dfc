package com.norvomex.module.base.constant

/** Extras are put and read under the same names as IntentKey's. */
typealias BundleKey = com.norvomex.module.base.config.IntentKey
