/*
 * One row of the message list, carrying the other party, the booking and reservation it concerns,
 * the last message and its read state; PaperParcel generates its parcelling.
 */
package com.norvomex.module.base.model

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A conversation of the message list (chat module).
 */
@PaperParcel
class MessageConversation : BaseModel(), PaperParcelable {
    var conversationId: Int? = null
    /**
     * isSystemNotice is an Int while isRead is a nullable Boolean, so the two flags are tested in
     * different ways.
     */
    var isSystemNotice: Int? = null
    var guestId: Int? = null
    var hostId: Int? = null
    var nickname: String? = null
    var profilePhoto: String? = null
    var status: Int? = null
    var statusLabel: String? = null
    var bookingId: Int? = null
    var bookingName: String? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var reservationId: Int? = null
    var updatedAt: String? = null
    var lastNoticeContent: String? = null
    var lastNoticeDate: String? = null
    var isRead: Boolean? = null
    var bookingCoverPhoto: String? = null
    var lastMsg: String? = null

    companion object {
        @JvmField
        val CREATOR = PaperParcelMessageConversation.CREATOR
    }
}
