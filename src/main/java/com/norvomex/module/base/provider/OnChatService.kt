/*
 * Declares the screens the chat module opens through ARouter. ChatActivity calls openHostPage when
 * the host name is tapped and navigateFromMessage when the booking is tapped. MessageFragment
 * calls openOrderFromNotice for a system notice that carries a reservation.
 */
package com.norvomex.module.base.provider

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.model.SystemNotice

/** ARouter service through which the chat module opens the app's own screens. */
interface OnChatService : IProvider {
    fun bindActivity(context: Activity)
    fun isEnabled(): Boolean
    fun openCommentPage(notice: SystemNotice)
    fun navigateFromMessage(messageConversation: MessageConversation)
    fun openHostPage(messageConversation: MessageConversation)
    fun openOrderFromNotice(notice: SystemNotice)
    fun navigateToOrder(reservationId: Int)
    fun navigateToBooking(bookingId: Int, checkIn: String?, checkOut: String?)
}
