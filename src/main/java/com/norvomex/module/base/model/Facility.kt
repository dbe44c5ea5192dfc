/*
 * Groups selectable options under a title with a value type; both HouseFields and House hold lists
 * of these.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A facility group of a house with its options.
 */
@PaperParcel
class Facility(
        var title: String? = null,
        var valueType: Int? = null,
        var options: List<SelectItem>? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelFacility.FACILITY_CREATOR
    }
}
