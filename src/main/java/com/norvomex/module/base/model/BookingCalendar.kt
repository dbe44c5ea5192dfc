/*
 * Carries one month of a booking calendar and derives that month's first and last day as Calendar
 * values.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.util.Calendar

/**
 * One month of a booking calendar (the server sends all days in one; the client splits them by month).
 * month is one-based.
 */
@PaperParcel
class BookingCalendar(
        var bookingId: Int? = null,
        var name: String? = null,
        var coverPhoto: String? = null,
        var today: String? = null,
        var clusterCount: Int? = null,
        var normalPrice: Long? = null,
        var holidayPrice: Long? = null,
        var days: MutableList<DayCalendar>? = null,
        var year: Int = 0,
        var month: Int = 0
) : BaseModel(), PaperParcelable {

    /** The range the picker preselects in this month; neither parcelled nor sent. */
    @Transient
    var initParams: CalendarInitParams? = null

    /**
     * Built anew on each read; clear() zeroes the time fields, and month - 1 suits Calendar's
     * zero-based months, e.g. year 2019, month 3 gives 1 March 2019.
     */
    val monthFirstDay: Calendar
        get() = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }

    /**
     * Moves a freshly built first day to the month's actual maximum, e.g. February 2020 gives the
     * 29th.
     */
    val monthLastDay: Calendar
        get() = monthFirstDay.apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }

    companion object {
        @JvmField
        val CREATOR = PaperParcelBookingCalendar.CREATOR
    }
}
