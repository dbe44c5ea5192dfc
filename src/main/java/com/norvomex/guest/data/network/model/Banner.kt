/*
 * Plain data model pairing a banner image URL with its target URL.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel

data class Banner(val imageUrl:String, val targetUrl:String) : BaseModel()
