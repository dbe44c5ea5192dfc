/*
 * Describes one bed type with its furniture options, and parcels through PaperParcel's generated
 * CREATOR.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A bed type of a house and its furniture; isShow marks the ones the host keeps (UI state, not sent).
 */
@PaperParcel
class BedType : BaseModel(), PaperParcelable {
    var name: String? = null
    var furnitures: List<SelectItem>? = null
    /**
     * Gson skips transient fields, so isShow is never read from or written to JSON.
     */
    @Transient
    var isShow: Boolean = false

    companion object {
        @JvmField
        val CREATOR = PaperParcelBedType.CREATOR
    }
}
