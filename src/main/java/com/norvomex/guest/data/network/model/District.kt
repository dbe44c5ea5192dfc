/*
 * Holds the same province, city and district as City, but as a data class, so equals, hashCode and
 * copy use these three properties. The null defaults also give it a no-arg constructor.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class District(
        var province: String? = null,
        var city: String? = null,
        var district: String? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @Transient
        private val somethingToExclude = 10000L
        @JvmField
        val CREATOR: Parcelable.Creator<District> = PaperParcelDistrict.CREATOR
    }
}
