package com.norvomex.guest.data.model

import com.norvomex.module.base.model.BaseModel

/**
 * @描述: 城市代号
 */

data class CityCode(val name:String,val code:String): BaseModel()
