/*
 * Holds one review's score, date and text, all nullable and unset by default, and parcels them
 * through the PaperParcel-generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Review: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelReview.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var score: Float? = null
    var reviewDate: String? = null
    var content: String? = null

}
