/*
 * Two constants, one for the booking context and one for the reservation context.
 */
package com.norvomex.module.base.model

/**
 * Why a guest opens a chat; its name goes to ChatActivity.
 */
enum class ConversationInitReason {
    GUEST_CONTACT_HOST_ABOUT_BOOKING,
    GUEST_CONTACT_HOST_ABOUT_RESERVATION
}
