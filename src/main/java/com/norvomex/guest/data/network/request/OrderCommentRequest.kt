package com.norvomex.guest.data.network.request

import com.norvomex.guest.data.network.model.ScoreDetail
import com.norvomex.module.base.model.BaseModel

/**
 * Client：订单评论接口
 */
class OrderCommentRequest : BaseModel() {
    /**
     * This class extends BaseModel, not BaseRequest like the other request classes here.
     */
    var reservationId: Int? = null
    var content: String? = null //评论内容
    var score: Int? = null
    var scoreDetail : List<ScoreDetail>? = null //数组对象，每个对象有类目名称、对应类目的分值，如：[{"name": "总体", "score": 4.6667}, {"name": "餐饮", "score": 4}, {"name": "体验", "score": 5}, {"name": "超值", "score": 5}]
}
