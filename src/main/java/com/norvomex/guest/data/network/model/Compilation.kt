/*
 * Booking summary with cover photo, id, name and price, all required and immutable.
 */
package com.norvomex.guest.data.network.model

import com.norvomex.module.base.model.BaseModel

data class Compilation(
        val coverPhoto: String,
        val bookingId: Int,
        val name: String,
        val price: Long
) : BaseModel()
