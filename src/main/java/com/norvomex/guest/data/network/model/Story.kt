/*
 * Holds one story as mutable nullable fields, filled from JSON by fromJson and passed between
 * Android components through the CREATOR that PaperParcel generates. Gson maps the nested bookings
 * and themes lists onto the Booking and Themes models by field name.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Story : BaseModel(), PaperParcelable {
    var storyId: Int? = null

    var coverPhoto: String? = null

    var title: String? = null

    var city: String? = null

    var authorId: Int? = null

    var authorName: String? = null

    var authorProfilePhotoUrl: String? = null

    var storyPhotos: List<String>? = null

    var publishAt: String? = null

    var content: String? = null

    var bookings: List<Booking>? = null

    var themes: List<Themes>? = null

    var commentCount: Long? = null

    var latestStoryCommenterName: String? = null

    var latestStoryCommentContent: String? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<Story> = PaperParcelStory.CREATOR

        /**
         * Turns the JSONObject back into text and passes it with the class to Gson().fromJson.
         */
        fun fromJson(jsonObject: JSONObject): Story {
            // JSON keys with no matching field are ignored, and fields whose key is missing stay
            // null.
            return Gson().fromJson(jsonObject.toString(), Story::class.java)
        }
    }
}
