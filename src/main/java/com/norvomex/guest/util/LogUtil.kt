package com.norvomex.guest.util

import com.norvomex.module.base.log.Logger

/**
 * Thin wrappers over the app's log facade, Logger. JvmStatic exposes them to Java as LogUtil.debug and so on.
 */
object LogUtil {
    @JvmStatic
    fun debug(tag: String, msg: String) = Logger.debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = Logger.info(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = Logger.error(tag, msg)
}
