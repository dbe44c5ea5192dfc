/*
 * Formats an epoch-millisecond timestamp with a caller-given SimpleDateFormat pattern, in the
 * device's default time zone.
 */
package com.norvomex.module.base.format

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class DateFormatter
{
    companion object
    {
        private val twoDigitFormat = DecimalFormat("00")
        private val threeDigitFormat = DecimalFormat("000")

        fun formatDate(timestamp: Long, format: String): String
        {
            // The calendar's UTC zone only carries the instant; the zone set on the formatter
            // decides the printed local time.
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            c.timeInMillis = timestamp

            val localFormat = SimpleDateFormat(format)
            localFormat.timeZone = TimeZone.getDefault()
            return localFormat.format(c.time)
        }
    }
}
