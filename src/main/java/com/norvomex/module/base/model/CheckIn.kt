/*
 * Holds the earliest and latest check-in times as text beside their hour numbers; nothing here
 * keeps the text and the hours in step.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Check-in times ("HH:mm") and their hours.
 */
@PaperParcel
class CheckIn(
        var checkInTime: String? = null,
        var checkInTimeHour: Int? = null,
        var checkInTimeLatest: String? = null,
        var checkInTimeLatestHour: Int? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelCheckIn.CREATOR
    }
}
