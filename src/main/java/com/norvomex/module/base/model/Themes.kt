/*
 * A theme's id, cover photo, name, description and price, parcelled through PaperParcel's
 * generated themesCreator.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A theme of stories and houses.
 */
@PaperParcel
class Themes : BaseModel(), PaperParcelable {
    var themeId: Int? = null
    var coverPhoto: String? = null
    var name: String? = null
    var description: String? = null
    var price: Long? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelThemes.themesCreator
    }
}
