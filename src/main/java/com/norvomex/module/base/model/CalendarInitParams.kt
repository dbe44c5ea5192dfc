package com.norvomex.module.base.model

import com.haibin.calendarview.Calendar

/**
 * The part of a selected range that falls in one month: its first and last day, and whether each is the range's
 * own start or end (or only the month's edge).
 */
class CalendarInitParams(val start: Calendar, val isStart: Boolean, val end: Calendar, val isEnd: Boolean)
