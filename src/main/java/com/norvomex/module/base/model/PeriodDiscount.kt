/*
 * A discount value bounded by a booking window and a check-in window, both given as text dates,
 * with bookAllTime as a separate int field.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Discount for bookings made and check-ins within given periods.
 */
@PaperParcel
class PeriodDiscount(
        var bookAllTime: Int? = null,
        var bookStart: String? = null,
        var bookEnd: String? = null,
        var checkInStart: String? = null,
        var checkInEnd: String? = null,
        var value: Int? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelPeriodDiscount.CREATOR
    }
}
