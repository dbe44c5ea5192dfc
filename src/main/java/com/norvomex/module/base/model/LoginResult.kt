/*
 * The signed-in user's token, profile and account flags, parsed from JSON by Gson and passed
 * between screens through PaperParcel.
 */
package com.norvomex.module.base.model

import com.google.gson.Gson
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The signed-in user as /login returns it. The isX flags are ints, 1 meaning yes.
 */
@PaperParcel
class LoginResult : BaseModel(), PaperParcelable {
    var token: String? = null
    var userId: Int? = null
    var profilePhotoUrl: String? = null
    var backgroundImage: String? = null
    var nickname: String? = null
    var selfIntroduction: String? = null
    var gender: Int? = null
    var birthdate: String? = null
    var school: String? = null
    var phone: String? = null
    var profession: String? = null
    var residentCity: String? = null
    var weixinBound: Int? = null
    var isVerified: Int? = null
    var isHost: Int? = null
    var phoneBound: Int? = null
    var registerDays: Int? = null
    var registerAt: Long? = null
    var timSig: String? = null
    var invitationCode: String? = null
    var isBetaTester: Int? = null
    var isHostVerified: Int? = null
    var isZhimaAuthed: Int? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelLoginResult.CREATOR

        /**
         * Makes a new Gson on each call and parses the object's text form; fields absent from the
         * JSON stay null.
         */
        fun fromJson(jsonObject: JSONObject?): LoginResult = Gson().fromJson(jsonObject.toString(), LoginResult::class.java)
    }
}
