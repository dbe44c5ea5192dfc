/*
 * Holds a full review: per-category integer ratings, a list of score detail entries, reviewer
 * details and texts. Gson fills it from a JSONObject in fromJson, and the PaperParcel-generated
 * CREATOR parcels it. Unlike the other models beside it, it implements PaperParcelable without
 * extending BaseModel.
 */
package com.norvomex.guest.data.network.model

import com.google.gson.Gson
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ReviewDetail: PaperParcelable {

    companion object {
        @JvmField val CREATOR = PaperParcelReviewDetail.CREATOR
        @Transient private val somethingToExclude = 10000L

        /**
         * Turns the JSONObject back into text, because fromJson is given the string and the target
         * class.
         */
        fun fromJson(jsonObject: JSONObject): ReviewDetail {
            return Gson().fromJson(jsonObject.toString(), ReviewDetail::class.java)
        }
    }

    var scoreDetails: List<ScoreDetail>? = null
    var reviewerAvatar: String? = null
    var reviewerLocation: String? = null
    var reviewerName: String? = null
    var cleanliness: Int? = null
    var accuracy: Int? = null
    var value: Int? = null
    var communication: Int? = null
    var recommendation: Int? = null
    var responseText: String? = null
    var checkIn: Int? = null
    var location: Int? = null
    var language: String? = null
    var houseRules: Int? = null
    var publicReview: String? = null
    var privateFeedback: String? = null
    var reviewerId: String? = null
    /**
     * rating is the only field preset to 0, so it reads 0 rather than null when the JSON lacks it.
     */
    var rating: Int? = 0
    var reviewDate: String? = null

}
