package com.norvomex.guest.util

import android.util.Log

/**
 * Thin wrappers over android.util.Log. JvmStatic exposes them to Java as LogUtil.debug and so on.
 */
object LogUtil {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
