/*
 * Holds a price list's amounts as nullable longs and parcels them through the
 * PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PriceList: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelPriceList.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    /**
     * Every amount starts at 0 rather than null, yet the types still accept null, so readers must
     * handle both.
     */
    var averagePrice: Long? = 0
    var extraCharge: Long? = 0
    var basePrice: Long? = 0
    var cleanupFee: Long? = 0
    var hostSourceSavings: Long? = 0
    var couponSavings: Long? = 0
    var securityDeposit: Long? = 0

}
