/*
 * A discount value with its expiry date as text, parcelled through PaperParcel's generated
 * CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Discount of a new house until expireDate.
 */
@PaperParcel
class NewHouseDiscount(var expireDate: String? = null, var value: Int? = null) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelNewHouseDiscount.CREATOR
    }
}
