/*
 * A request extending BaseRequest with a single nullable guestId.
 */
package com.norvomex.guest.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

/**
 * @param guestId 商家用户id
 */
class GuestProfileRequest : BaseRequest() {
    var guestId: Int? = null //商家用户id
}
