/*
 * Forwards tagged messages to android.util.Log at debug, info, error and verbose levels; the
 * String extensions below let a tag string log directly.
 */
package com.norvomex.module.base.log

import android.util.Log

/** The app's one log facade: tag first, then the message. */
object Logger {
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

    @JvmStatic
    fun log(tag: String, msg: String) {
        // log writes at verbose level, not debug.
        Log.v(tag, msg)
    }
}

/** The receiver is the tag. */
fun String.info(msg: String) = Logger.info(this, msg)

fun String.error(msg: String) = Logger.error(this, msg)
