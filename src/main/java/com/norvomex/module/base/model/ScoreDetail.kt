/*
 * One category label and its integer score in a review's score breakdown.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * One score category of a review.
 */
@PaperParcel
class ScoreDetail : BaseModel(), PaperParcelable {
    var show: String? = null
    var score: Int? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelScoreDetail.scoreDetailCreator
    }
}
