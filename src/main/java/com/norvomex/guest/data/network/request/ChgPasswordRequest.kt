/*
 * Carries a password-change request's fields, all null until set; option selects which step the
 * server performs.
 */
package com.norvomex.guest.data.network.request

import com.norvomex.module.base.model.BaseModel

/**
 * Client：修改密码接口. option 1 sends the SMS code to phone, 2 changes the password.
 */
class ChgPasswordRequest : BaseModel() {
    var option: Int? = null
    var phone: String? = null
    var captcha: String? = null
    var oldPassword: String? = null
    var newPassword: String? = null
}
