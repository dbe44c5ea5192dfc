/*
 * Counts of living rooms, bedrooms, kitchens and bathrooms, each nullable, parcelled through the
 * generated LAYOUT_CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * Room counts of a house.
 */
@PaperParcel
class Layout(
        var livingrooms: Int? = null,
        var bedrooms: Int? = null,
        var kitchens: Int? = null,
        var bathrooms: Int? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelLayout.LAYOUT_CREATOR
    }
}
