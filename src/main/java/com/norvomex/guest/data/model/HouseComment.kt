/*
 * Holds one guest review of a house with its rating, author, linked order and host reply. Every
 * property is a nullable var that defaults to null, so an instance can be built empty and filled
 * in field by field.
 */
package com.norvomex.guest.data.model

import com.norvomex.module.base.model.BaseModel

data class HouseComment(

        var id: Int? = null,
        var reviewStar: Float? = null,//评论评分
        var createTime: String? = null,
        var reviewLikeNum: Int? = null,//住客给出点赞数

        var clientId: Int? = null,//评论者id
        var clientName: String? = null,
        var headPortrait: String? = null,
        var houseId: Int? = null,
        var houseName: String? = null,
        var reviewContent: String? = null,
        var orderId: Int? = null,
        var ownerId: Int? = null,//房东id
        var orderNo: String? = null,

        var ownerReviewContent: String? = null //房东  回复 评论者的信息
) : BaseModel()
