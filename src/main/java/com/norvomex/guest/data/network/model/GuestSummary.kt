/*
 * Guest profile with counts and verification flag, built from a JSONObject by Gson.
 */
package com.norvomex.guest.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class GuestSummary : BaseModel() {
    var guestId: Int? = null
    var nickname: String? = null
    var profilePhoto: String? = null
    /**
     * Gson builds instances through the no-arg constructor, so these defaults survive whenever the
     * JSON omits the key.
     */
    var selfIntroduction: String? = "暂无介绍"
    var totalBooking: Int? = 0
    var totalHostReviewsByGuest: Int? = 0
    var totalReviewsReceived: Int? = 0
    var isVerified: Int? = null

    companion object {
        fun fromJson(jsonObject: JSONObject): GuestSummary = Gson().fromJson(jsonObject.toString(), GuestSummary::class.java)
    }
}
