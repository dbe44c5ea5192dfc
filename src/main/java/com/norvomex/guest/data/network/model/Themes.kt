/*
 * Describes one theme by id, cover photo, name, description and a Long price, all nullable; Story
 * holds a list of these, and it is parcelable through the PaperParcel CREATOR.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Themes : BaseModel(), PaperParcelable {
    var themeId: Int? = null
    var coverPhoto: String? = null
    var name: String? = null
    var description: String? = null
    var price: Long? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<Themes> = PaperParcelThemes.CREATOR
    }
}
