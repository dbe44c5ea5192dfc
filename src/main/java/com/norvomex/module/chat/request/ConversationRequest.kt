/*
 * Nullable guest, host and booking ids plus a reason name for a conversation request.
 */
package com.norvomex.module.chat.request

import com.norvomex.module.base.model.BaseModel

class ConversationRequest : BaseModel() {
    var guestId: Int? = null
    var hostId: Int? = null
    var bookingId: Int? = null
    var conversationInitReasonName: String? = null
}
