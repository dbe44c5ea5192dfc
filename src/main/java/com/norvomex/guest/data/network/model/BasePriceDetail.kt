/*
 * Parcelable price model holding a night count, a price and the price for those nights; the
 * PaperParcel-generated creator, exposed as CREATOR, rebuilds it from a Parcel.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BasePriceDetail : BaseModel(), PaperParcelable {
    var nights: Int? = null
    var price: Long? = null
    var priceOfNights: Long? = null

    companion object {
        @Transient val somethingToExclude = 10000L

        @JvmField val CREATOR: Parcelable.Creator<BasePriceDetail> = PaperParcelBasePriceDetail.CREATOR
    }
}
