/*
 * Holds truename, ID card type and number, an Alipay account, phone and ableToReVerify for one
 * user, built from JSON by fromJson and parcelable through the PaperParcel CREATOR.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class UserAuthInfo : BaseModel(), PaperParcelable {
    var truename: String? = null
    var idCardType: Int? = null
    var idCardNumber: String? = null
    var aliPayAccount: String? = null

    /**
     * Unlike the other fields this starts at 0, and because the class has a no-argument
     * constructor, Gson keeps that 0 when the JSON lacks the key.
     */
    var ableToReVerify: Int? = 0

    var phone: String? = null

    companion object {
        @Transient
        private val somethingToExclude: Long = 10000L

        @JvmField
        val CREATOR: Parcelable.Creator<UserAuthInfo> = PaperParcelUserAuthInfo.CREATOR

        /**
         * Round-trips through the JSON text so Gson().fromJson can map it onto this class.
         */
        fun fromJson(jsonObject: JSONObject): UserAuthInfo {
            return Gson().fromJson(jsonObject.toString(), UserAuthInfo::class.java)
        }
    }
}
