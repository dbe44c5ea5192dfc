/*
 * A length-of-stay discount tier in which value and editValue are separate fields; nothing here
 * copies one into the other.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A discount for stays of at least days nights.
 */
@PaperParcel
class ConstantDiscount : BaseModel(), PaperParcelable {
    var days: Int? = null
    var value: Int? = null
    var editValue: Int? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelConstantDiscount.CREATOR
    }
}
