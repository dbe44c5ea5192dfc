/*
 * A push payload that Gson parses from JSON and that is parcelled by hand; its kind is a number
 * that MessageType names.
 */
package com.norvomex.module.base.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A Getui transparent message {type, msg, targetId}. It has no PaperParcel file, so it parcels itself.
 */
class PushMessage() : BaseModel(), Parcelable {
    var type: Int? = null
    var msg: String? = null
    /** An order or reservation id as text, for ORDERS_DETAIL and VIEW_COMMENT. */
    var targetId: String? = null

    constructor(source: Parcel) : this() {
        // type is read with readValue, so a null written by writeValue comes back as null; the
        // read order must match writeToParcel.
        type = source.readValue(Int::class.java.classLoader) as Int?
        msg = source.readString()
        targetId = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(type)
        dest.writeString(msg)
        dest.writeString(targetId)
    }

    override fun describeContents() = 0

    object Types {
        /**
         * Each constant's value is the number carried in type, e.g. 3 for VIEW_COMMENT.
         */
        enum class MessageType(val value: Int) {
            NORMAL(0), CHAT_MESSAGE(1), ORDERS_DETAIL(2), VIEW_COMMENT(3), RED_PACKET(4)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = object : Parcelable.Creator<PushMessage> {
            override fun createFromParcel(source: Parcel) = PushMessage(source)
            override fun newArray(size: Int) = arrayOfNulls<PushMessage>(size)
        }

        /**
         * Parses JSON text with a new Gson; keys other than type, msg and targetId are ignored.
         */
        fun parse(json: String): PushMessage = Gson().fromJson(json, PushMessage::class.java)
    }
}
