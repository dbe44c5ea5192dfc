/*
 * Pairs a fractional score with a display string, both nullable. It serves as the element type of
 * ReviewDetail.scoreDetails and is parcelled by the generated CREATOR.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ScoreDetail: BaseModel(), PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelScoreDetail.CREATOR
        @Transient private val somethingToExclude = 10000L
    }

    var score: Float? = null
    var show: String? = null

}
