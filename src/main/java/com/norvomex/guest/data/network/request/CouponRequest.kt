package com.norvomex.guest.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

/**
 * 优惠券列表Request
 *
 * @param timeType 时间类型（1：可用时间优惠券，2：）
 */
class CouponRequest : BaseRequest() {
    /**
     * @param timeType 时间类型（1：可用时间优惠券，2：）
     */
    var timeType: Int? = null
}
