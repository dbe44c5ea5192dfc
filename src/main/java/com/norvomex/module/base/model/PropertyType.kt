/*
 * A property type with the child type strings the server sends and a childList of picker entries
 * built from them.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A property type "key|text" with its children, e.g. "1|公寓".
 */
@PaperParcel
class PropertyType(var name: String = "", var children: ArrayList<String>? = null) : BaseModel(), PaperParcelable {
    var childList: List<SelectorItem>? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelPropertyType.CREATOR
    }
}
