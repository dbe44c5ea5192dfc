/*
 * Models one reservation from the network layer. Gson fills the nullable fields from a JSONObject,
 * and PaperParcel supplies the Parcelable creator. Status and payment values stay as a raw Int and
 * String, so callers pass them to the nested enums' lookup functions to get display labels.
 * getLayoutInfo and copyToBooking build smaller views from these same fields.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Orders : BaseModel(), PaperParcelable {

    companion object {
        @Transient
        private val somethingToExclude = 10000L

        /**
         * Turns the JSONObject back into text so Gson can map its keys by property name. Unknown
         * keys are ignored, and missing keys leave the property initializers in place.
         */
        fun fromJson(jsonObject: JSONObject): Orders {
            return Gson().fromJson(jsonObject.toString(), Orders::class.java)
        }
        /**
         * Maps server status integers to constants. Negative codes are cancellations, 0 is closed,
         * and 1 to 6 follow the listed order from applying to finished.
         */
        enum class OrderStatus(private var code: Int) {
            GUEST_CANCELED(-2),
            HOST_CANCELED(-1),
            APPLYING(1),
            WAIT_PAY(2),
            WAIT_CHECK_IN(3),
            ALREADY_CHECK_IN(4),
            ALREADY_CHECK_OUT(5),
            FINISH(6),
            CLOSED(0);

            fun getCode() = this.code
            companion object {
                /**
                 * Compares the raw code with each constant's code, so a value from the status
                 * field needs no enum conversion. Every code from -2 to 6 has a label, and any
                 * other code gets the unknown label.
                 */
                fun getStatusText(code: Int) = when (code) {
                    GUEST_CANCELED.getCode() -> "房客取消"
                    HOST_CANCELED.getCode() -> "房东取消"
                    CLOSED.getCode() -> "已关闭"
                    APPLYING.getCode() -> "申请中"
                    WAIT_PAY.getCode() -> "待付款"
                    WAIT_CHECK_IN.getCode() -> "待入住"
                    ALREADY_CHECK_IN.getCode() -> "已入住"
                    ALREADY_CHECK_OUT.getCode() -> "已退房"
                    CLOSED.getCode() -> "已关闭"
                    FINISH.getCode() -> "已完成"
                    else -> "未知"
                }

            }
        }

        enum class PaymentType(private var key: String) {
            ALIPAY("alipay"),
            WEIXIN("weixin");

            fun getKey() = this.key

            companion object {
                /**
                 * Matches the key string exactly, so case counts. Any other value, for example
                 * "Alipay", returns the unknown label.
                 */
                fun getLabel(value: String) = when (value) {
                    ALIPAY.getKey() -> "支付宝"
                    WEIXIN.getKey() -> "微信"
                    else -> "未知"
                }

            }
        }
        @JvmField
        val CREATOR: Parcelable.Creator<Orders> = PaperParcelOrders.CREATOR
    }
    var reservationId: Int? = null
    var confirmationCode: String? = null
    var status: Int? = null
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var checkInTime: String? = null
    var checkOutTime: String? = null
    var nights: Int? = null
    var numberOfGuests: Int? = null
    var price: Long? = null
    var name: String? = null
    var bookingId: Int? = null
    var bookingCoverPhoto: String? = null
    var roomType: Int? = null
    var layout: Layouts? = null
    var personCapacity: Int? = null
    var area: District? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var street: String? = null
    var estate: String? = null
    var building: String? = null
    var guestName: String? = null
    var guestId: Int? = null
    var guestProfilePhotoUrl: String? = null
    var guestIsVerified: Int? = null
    var hostId: Int? = null
    var hostName: String? = null
    var hostProfilePhotoUrl: String? = null
    var hostIsVerified: Int? = null
    var hostSummary: String? = null
    var houseRules: List<ShowValue>? = null
    var customAgreement: String? = null
    var leaveWord: String? = null
    var extraGuests: Int? = null
    var extraFee: Int? = null
    var averagePrice: Long? = null
    var basePriceDetail: List<PriceNightTotal>? = null
    var cleanFee: Long? = null
    var securityDeposit: Long? = null
    var cancelReason: String? = null
    var priceDetail: PriceList? = null
    var guestReviewed: Int? = null
    var guestReview: Review? = null
    var hostReviewed: Int? = null
    var hostReview: Review? = null
    var pendingBeganAt: String? = null
    var payments: List<PayInfo>? = null
    var expireAt: Long? = null
    var shareUrl: String? = null

    var city: String? = null
    /**
     * Defaults to 0 rather than null. JSON that omits this key leaves it at 0.
     */
    var itemViewType: Int? = 0

    var orderTotal: Int? = null

    /**
     * A roomType of 1 picks the whole-unit label, and any other value, null included, picks the
     * single-room label. Layout must be non-null, or !! throws. For example, roomType 1, layout
     * 2/1/1/1 and capacity 4 give "整套房子 | 2室1厅1厨1卫| 可住4人".
     */
    fun getLayoutInfo(): String = if (roomType == 1) "整套房子 | ${layout!!.toShowString("")}| 可住${personCapacity}人" else "单独房间 | ${layout!!.toShowString("")}| 可住${personCapacity}人"

    fun toJSONString(): String = Gson().toJson(this)

    /**
     * Copies only the booking id and the location fields into a new Booking. No other order data
     * is carried over.
     */
    fun copyToBooking(): Booking {
        val booking = Booking()
        booking.bookingId = bookingId
        booking.street = street
        booking.estate = estate
        booking.building = building
        booking.latitude = latitude
        booking.longitude = longitude
        return booking
    }
}
