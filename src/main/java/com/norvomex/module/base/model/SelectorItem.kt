/*
 * A picker entry that can hold its own children in childList, so entries form a tree; PaperParcel
 * parcels it.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * An entry of the two-level picker: key and value from a "key|text" string, parentIndex the parent's key ("0" on
 * the first level).
 */
@PaperParcel
class SelectorItem(var key: String?, var value: String?, var parentIndex: String?) : BaseModel(), PaperParcelable {
    var childList: MutableList<SelectorItem>? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelSelectorItem.CREATOR
    }
}
