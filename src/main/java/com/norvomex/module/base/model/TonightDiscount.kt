/*
 * A discount value with a start time as text, parcelled through PaperParcel's generated CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Same-night discount from startTime on.
 */
@PaperParcel
class TonightDiscount(var startTime: String? = null, var value: Int? = null) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelTonightDiscount.CREATOR
    }
}
