/*
 * Gives every request that extends it paging fields, starting at page 1 with ten items per page.
 */
package com.norvomex.module.base.model.request

import com.norvomex.module.base.model.BaseModel

/**
 * Paging of a list request; pageNo starts at 1. Its fields are sent as they are named.
 */
open class BaseRequest : BaseModel() {
    var pageNo: Int = 1
    var pageSize: Int = 10
}
