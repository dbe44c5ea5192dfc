/*
 * Holds the profile fields the server reads and writes; parse turns a JSON object into an instance
 * through Gson.
 */
package com.norvomex.guest.data.network.model

import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject

/**
 * My profile as account/selfInfo gives and takes it. gender 0 male, 1 female; birthdate "yyyy-M-d"; province
 * and city "code|name", also inside residentCity.
 */
class UserInfo : BaseModel() {
    var profilePhotoUrl: String? = null
    var nickname: String? = null
    var selfIntroduction: String? = null
    var gender: Int? = null
    var birthdate: String? = null
    var school: String? = null
    var profession: String? = null
    var residentCity: City? = null
    var province: String? = null
    var city: String? = null
    var isVerified: Int? = null
    /** How complete the profile is, in percent. */
    var completeRatio: Int = 0

    companion object {
        /**
         * Gson maps JSON keys onto these property names; keys that are absent leave the field
         * null, or 0 for completeRatio.
         */
        fun parse(jsonObject: JSONObject): UserInfo = Gson().fromJson(jsonObject.toString(), UserInfo::class.java)
    }
}
