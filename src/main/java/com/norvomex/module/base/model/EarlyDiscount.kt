/*
 * Wraps a single discount value and parcels through PaperParcel's generated CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Early-bird discount.
 */
@PaperParcel
class EarlyDiscount(var value: Int? = null) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelEarlyDiscount.CREATOR
    }
}
