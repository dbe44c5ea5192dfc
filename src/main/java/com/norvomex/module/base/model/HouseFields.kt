/*
 * Holds the option lists from which the add-house screens build their choices: scenery and
 * property types, facilities, rules, bed types, progress steps and new-house discount cutoff days.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The options for adding a house (/house_fields.json); scenary and property types are "key|text".
 */
@PaperParcel
class HouseFields(
        var scenary: ArrayList<String>? = null,
        var newhouseDiscountCutoffDays: ArrayList<Int>? = null,
        var facility: List<Facility>? = null,
        var propertyType: List<PropertyType>? = null,
        var houseRules: List<SelectItem>? = null,
        var bedType: List<SelectItem>? = null,
        var completeStages: List<CompleteStage>? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelHouseFields.HOUSE_FIELDS_CREATOR
    }
}
