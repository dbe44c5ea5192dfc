/*
 * Carries a single payment record as nullable properties that stay null until assigned. The
 * PaperParcel-generated CREATOR, exposed as a static field through @JvmField, moves it through an
 * Android Parcel.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class PayInfo: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelPayInfo.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var payType: Int? = null
    var payMethod: String? = null
    var paySn: String? = null
    var paymentNo: String? = null
    var note: String? = null
    var price: Long? = null
    var payAt: String? = null

}
