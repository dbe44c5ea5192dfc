/*
 * Holds the text, value and icon of one described house row, and lets it travel in an Intent or
 * Bundle through its parcel adapter.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A described row of a house: basic info, a discount (title and value) or a landmark.
 */
@PaperParcel
class DescInfo : BaseModel(), PaperParcelable {
    var title: String? = null
    var description: String? = null
    var value: String? = null
    var icon: String? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelDescInfo.CREATOR
    }
}
