/*
 * Exposes the log facade, and a top-level debug shortcut to it, inside the util package.
 */
package com.norvomex.module.base.util

/** The same facade as module.base.log.Logger. */
typealias Logger = com.norvomex.module.base.log.Logger

fun debug(tag: String, msg: String) = Logger.debug(tag, msg)
