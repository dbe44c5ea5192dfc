package com.norvomex.guest.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

/**
 * Client：评论列表接口
 * @param guestId 商家用户id
 * @param reviewType 评论类型（-1：全部，0：正面，1：中性，2：差评）
 */
class CommentListRequest : BaseRequest() {
    var guestId: Int? = null //商家用户id
    /**
     * -1 asks for all types, and 0 to 2 go from positive to negative.
     */
    var reviewType: Int? = null //评论类型（-1：全部，0：正面，1：中性，2：差评）
}
