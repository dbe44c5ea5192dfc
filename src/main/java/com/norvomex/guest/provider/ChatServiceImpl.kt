/*
 * Implements the chat service contract by turning notices, conversations and IDs into ARouter
 * navigations to guest screens. The ID is passed as an int extra under an IntentKey name. It keeps
 * no state; init only logs and bindActivity does nothing.
 */
package com.norvomex.guest.provider

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.util.debug

/**
 * ARouter registers this provider under this path, so lookups must use exactly this string.
 */
@Route(path = "/guest/OnChatServiceImpl")
class ChatServiceImpl : OnChatService {

    override fun init(context: Context?) = debug("OnChatService", "init this = $this")

    override fun bindActivity(context: Activity) {}

    override fun isEnabled(): Boolean = true

    /**
     * The !! throws if the notice has no reservationId, before any navigation starts.
     */
    override fun openCommentPage(notice: SystemNotice) {
        ARouter.getInstance().build("/guest/PubOrderCommentActivity")
                .withInt(IntentKey.ID.name, notice.reservationId!!)
                .navigation()
    }

    override fun navigateFromMessage(messageConversation: MessageConversation) {
        // A positive reservationId opens the order. Null, zero or negative falls through to the
        // booking screen, e.g. reservationId 0 with bookingId 42 opens booking 42.
        if (messageConversation.reservationId != null &&
                messageConversation.reservationId!! > 0) {
            ARouter.getInstance().build("/guest/OrdersDetailActivity")
                    .withInt(IntentKey.ID.name, messageConversation.reservationId!!)
                    .navigation()
        } else {
            // Here bookingId must be non-null or the !! throws.
            ARouter.getInstance().build("/guest/BookingDetailActivity")
                    .withInt(IntentKey.ID.name, messageConversation.bookingId!!)
                    .also {
                        // Dates are added only as a pair; if either is null, neither is sent.
                        if (messageConversation.checkInDate != null && messageConversation.checkOutDate != null) {
                            it.withString(IntentKey.CHECK_IN_DATE.name, messageConversation.checkInDate)
                                    .withString(IntentKey.CHECK_OUT_DATE.name, messageConversation.checkOutDate)
                        }
                    }.navigation()
        }
    }

    override fun openHostPage(messageConversation: MessageConversation) {
        ARouter.getInstance().build("/guest/HostHomePageActivity")
                .withInt(IntentKey.HOST_ID.name, messageConversation.hostId!!)
                .navigation()
    }

    /**
     * Same destination as navigateToOrder, with the ID read from the notice.
     */
    override fun openOrderFromNotice(notice: SystemNotice) {
        ARouter.getInstance().build("/guest/OrdersDetailActivity")
                .withInt(IntentKey.ID.name, notice.reservationId!!)
                .navigation()
    }

    override fun navigateToOrder(reservationId: Int) {
        ARouter.getInstance()
                .build("/guest/OrdersDetailActivity")
                .withInt(IntentKey.ID.name, reservationId)
                .navigation()
    }

    /**
     * Unlike navigateFromMessage, both dates are put as given, even when null.
     */
    override fun navigateToBooking(bookingId: Int, checkIn: String?, checkOut: String?) {
        ARouter.getInstance()
                .build("/guest/BookingDetailActivity")
                .withInt(IntentKey.ID.name, bookingId)
                .withString(IntentKey.CHECK_IN_DATE.name, checkIn)
                .withString(IntentKey.CHECK_OUT_DATE.name, checkOut)
                .navigation()
    }
}
