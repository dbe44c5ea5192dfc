/*
 * Holds a listing's photo strings: one cover photo plus arrays grouped by room type.
 */
package com.norvomex.guest.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

class BookingAlbum : BaseModel() {
    var coverPhoto: String? = null
    var bedroomPhotos: Array<String>? = null
    var bathroomPhotos: Array<String>? = null
    var livingroomPhotos: Array<String>? = null
    var kitchenPhotos: Array<String>? = null
    var outlookPhotos: Array<String>? = null
    var otherPhotos: Array<String>? = null

    companion object {
        /**
         * Turns the JSONObject back into text for Gson, which fills properties by key name; absent
         * keys leave that property null.
         */
        fun fromJson(jsonObject: JSONObject): BookingAlbum = Gson().fromJson(jsonObject.toString(), BookingAlbum::class.java)
    }
}
