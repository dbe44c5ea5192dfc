/*
 * Pairs an integer value with its display string, both null until set, and parcels them through
 * the PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ShowValue: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelShowValue.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var value: Int? = null
    var show: String? = null

}
