/*
 * Pairs a night count with a price, both null until set, and parcels them through the
 * PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PriceNightTotal: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelPriceNightTotal.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var nights: Int? = null
    var price: Long? = null

}
