/*
 * Holds only a nullable reservation id, and is not Parcelable.
 */
package com.norvomex.module.base.model

/**
 * A system notice of the message list (chat module); it may point at a reservation.
 */
class SystemNotice : BaseModel() {
    var reservationId: Int? = null
}
