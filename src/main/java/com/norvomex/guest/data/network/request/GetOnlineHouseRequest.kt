package com.norvomex.guest.data.network.request

import com.norvomex.module.base.model.request.BaseRequest

/**
 * 获取房东上线房间Request
 */
class GetOnlineHouseRequest : BaseRequest() {
    /**
     * @param online 上架状态（0：下架，1：上架）
     */
    var online: Int? = null
}
