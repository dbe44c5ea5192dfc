/*
 * One calendar day with its price, availability and reservation data; initYearMonth splits the
 * date text into numeric year, month and day fields.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * One day of a booking calendar; day is "yyyy-MM-dd". year, month (one-based), dayInMonth and bgLocation are set
 * on the client.
 */
@PaperParcel
class DayCalendar(
        var day: String? = null,
        var price: Int? = null,
        var left: Int? = null,
        var userIcon: String? = null,
        var reservationId: Int = 0,
        var reservationType: Int? = null,
        var dayName: String? = null,
        var dateType: Int? = null,
        var year: Int = 0,
        var month: Int = 0,
        var dayInMonth: Int = 0,
        var bgLocation: Int = 0
) : BaseModel(), PaperParcelable {

    /** Fills year, month and dayInMonth from day, e.g. "2019-03-08" gives 2019, 3, 8. */
    fun initYearMonth() {
        // Needs day set to three dash-separated numbers: a null day throws, fewer parts throw on
        // indexing, and a non-numeric part makes toInt throw NumberFormatException.
        val parts = day!!.split("-")
        year = parts[0].toInt()
        month = parts[1].toInt()
        dayInMonth = parts[2].toInt()
    }

    companion object {
        @JvmField
        val CREATOR = PaperParcelDayCalendar.CREATOR
    }
}
