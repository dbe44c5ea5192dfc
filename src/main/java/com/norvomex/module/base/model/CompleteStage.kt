/*
 * One step of the add-house progress, with its display text, title and state value; PaperParcel
 * generates its parcelling.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A step of adding a house; value 0 to do, 1 done, 2 current.
 */
@PaperParcel
class CompleteStage : BaseModel(), PaperParcelable {
    var show: String? = null
    var value: Int? = null
    var title: String? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelCompleteStage.CREATOR
    }
}
