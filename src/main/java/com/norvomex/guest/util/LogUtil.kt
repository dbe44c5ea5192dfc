@file:JvmName("LogUtil")

package com.norvomex.guest.util

import android.util.Log

/**
 * Thin wrappers over android.util.Log. JvmName exposes them to Java as LogUtil.debug and so on.
 */
fun debug(tag: String, msg: String) {
    Log.d(tag, msg)
}

fun info(tag: String, msg: String) {
    Log.i(tag, msg)
}

fun error(tag: String, msg: String) {
    Log.e(tag, msg)
}
