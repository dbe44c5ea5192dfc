/*
 * Parcelable model naming a bed type with an icon and its list of Furniture, rebuilt from a Parcel
 * through the PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class BedType : BaseModel(), PaperParcelable {
    var name: String? = null
    var icon: String? = null
    var furnitures: List<Furniture>? = null

    companion object {
        @Transient val somethingToExclude = 10000L

        @JvmField val CREATOR: Parcelable.Creator<BedType> = PaperParcelBedType.CREATOR
    }
}
