/*
 * A story comment's author and text, built from a JSONObject by Gson; it is not Parcelable.
 */
package com.norvomex.module.base.model

import com.google.gson.Gson
import org.json.JSONObject

/**
 * A comment under a story.
 */
class StoryComment : BaseModel() {
    var guestId: Int? = null
    var profilePhotoUrl: String? = null
    var userName: String? = null
    var createdAt: String? = null
    var content: String? = null

    companion object {
        /**
         * Passes the object's text form to a new Gson; fields absent from it stay null.
         */
        fun fromJson(jsonObject: JSONObject): StoryComment = Gson().fromJson(jsonObject.toString(), StoryComment::class.java)
    }
}
