/*
 * Holds a listing's room counts as nullable fields, made parcelable through the generated
 * PaperParcel creator, and formats them into one short layout string for display.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Layouts(
        var livingrooms: Int? = null,
        var bedrooms: Int? = null,
        var kitchens: Int? = null,
        var bathrooms: Int? = null
) : BaseModel(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<Layouts> = PaperParcelLayouts.CREATOR
    }
    /**
     * The order is bedrooms, living rooms, kitchens, bathrooms. With separator "" and counts
     * 2/1/1/1 the result is "2室1厅1厨1卫". A null count prints as "null".
     */
    fun toShowString(separator: String) = String.format("%d室%s%d厅%s%d厨%s%d卫", bedrooms, separator, livingrooms, separator, kitchens, separator, bathrooms)
}
