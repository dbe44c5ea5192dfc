/*
 * Maps the calendar's day of week to a Chinese weekday label, with Sunday's label for anything
 * unexpected.
 */
package com.norvomex.module.base.extensions

import java.util.Calendar

fun Calendar.getChineseWeekday() = when (get(Calendar.DAY_OF_WEEK)) { 2 -> "周一" 3 -> "周二" 4 -> "周三" 5 -> "周四" 6 -> "周五" 7 -> "周六" 1 -> "周日" else -> "周日" }
