/*
 * Carries an icon, a name and descript as nullable strings, parcelable through the CREATOR that
 * PaperParcel generates.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class StrengthItem : BaseModel(), PaperParcelable {
    var icon: String? = null
    var name: String? = null
    var descript: String? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<StrengthItem> = PaperParcelStrengthItem.CREATOR
    }
}
