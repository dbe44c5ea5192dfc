/*
 * A generic option record with display text, note, icon, key, title, value and type fields; every
 * field is nullable, and PaperParcel generates its parcelling.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * An option of the house fields (rules, bed furniture, facilities).
 */
@PaperParcel
class SelectItem(
        var show: String? = null,
        var note: String? = null,
        var icon: String? = null,
        var value: Int? = null,
        var valueType: Int? = null,
        var title: String? = null,
        var itemType: Int? = null,
        var key: String? = null
) : BaseModel(), PaperParcelable {

    companion object {
        @JvmField
        val CREATOR = PaperParcelSelectItem.CREATOR
    }
}
