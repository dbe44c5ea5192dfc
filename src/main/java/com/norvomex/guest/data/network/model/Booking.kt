/*
 * Describes one bookable listing for the booking screens. Gson fills its fields by name from a
 * JSON object, and the PaperParcel-generated CREATOR lets it travel between Android components as
 * a Parcelable. Most fields stay null when the JSON leaves them out, while photos, tags and the
 * totals start non-null. Three members turn raw fields into display text: layoutInfo,
 * oneNightPrice and getDetailAddress.
 */
package com.norvomex.guest.data.network.model

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.module.base.model.BaseModel
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class Booking : BaseModel(), PaperParcelable {
    var bookingId: Int? = null
    var coverPhoto: String? = null
    var photos: List<String> = arrayListOf()
    var tags: List<String> = arrayListOf()

    var name: String? = null
    var totalPrice: Long = 0L
    var totalPriceIgnoreSaving: Long = 0L
    var checkInDate: String? = null
    var checkOutDate: String? = null
    var nights: Int? = 1

    var layout: Layouts? = null
    var roomType: Int? = null
    var basicInfo: List<DescInfo>? = null
    var bedType: List<BedType>? = null
    //确认页的折扣信息
    var discounts: List<DescInfo>? = null

    var highlightBooking: List<StrengthItem>? = null
    var strength: String = ""

    var hostId: Int? = null
    var hostName: String? = null
    var hostProfilePhotoUrl: String? = null
    var isNiceHost: Int? = null
    var totalEverActiveListing: Int? = 0
    var answerDuration: String? = null
    var totalHostReviewsReceived: Int? = 0

    var reviewScore: Float? = 0f
    var reviewCount: Int? = 0
    var reviewScoreDetail: List<ScoreDetail>? = null
    var firstReview: ReviewDetail? = null

    var longitude: Double? = null
    var latitude: Double? = null
    var landmarks: List<DescInfo>? = null

    var roomService: List<ShowValueInfo>? = null
    var facility: List<Facility>? = null

    var cancelPolicy: Int? = null

    var houseRules: List<ShowValueInfo>? = null

    var customAgreement: String? = null
    var isBookmarked: Int? = null

    var bookmarkCount: Int? = null
    var businessArea: String? = null

    var price: Long? = null
    var priceForHoliday: Long? = null

    var personCapacity: Int? = null
    var extraPersonCapacity: Int = 0
    var priceForExtraPerson: Long = 0L

    var cleanupFee: Long? = null
    var securityDeposit: Long? = null

    var description: String? = null

    var checkInTime: String? = null
    var checkInTimeLatest: String? = null
    var checkOutTime: String? = null

    var instantBook: Int? = null
    var reservedPercent: Double? = null
    var watchingCount: Int? = null
    var showStatistic: Int? = null

    var leaveWord: String? = null
    var detailIntro: String? = null

    var address: String? = null

    var nearbyIntro: String? = null


    var area: District? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var estate: String? = null
    var building: String? = null

    /**
     * A roomType of 1 selects the whole-unit text built from layout.bedrooms, so layout must then
     * be non-null or the !! throws; any other value, including null, yields the fixed single-room
     * text. A non-empty businessArea gets an extra leading space, so roomType 1, 2 bedrooms,
     * capacity 4 and area X give "整套 2居室 可住4人  X". A null personCapacity prints as "null".
     */
    val layoutInfo: String get() {
        if(roomType == null || roomType != 1)
            return String.format("单间 1居室 可住%s人 %s", personCapacity, businessArea.let { if(!it.isNullOrEmpty()) " " + businessArea else "" } ?: "")
        else
            return String.format("整套 %s居室 可住%s人 %s", layout!!.bedrooms,
                    personCapacity, businessArea.let { if(!it.isNullOrEmpty()) " " + businessArea else "" } ?: "")
    }

    /**
     * price is divided by 100 with integer division, so 19950 shows as "¥199 每晚" and the remainder
     * is dropped; a null price gives "未知".
     */
    val oneNightPrice: String get() {
        return price?.let { "¥${it / 100} 每晚" } ?: "未知"
    }

    companion object {
        @Transient val somethingToExclude = 10000L

        @JvmField val CREATOR: Parcelable.Creator<Booking> = PaperParcelBooking.CREATOR

        /**
         * Turns the JSONObject back into a string and lets Gson map it onto a new Booking by field
         * name.
         */
        fun fromJson(jsonObject: JSONObject): Booking {
            return Gson().fromJson(jsonObject.toString(), Booking::class.java)
        }

        /**
         * Each constant carries a fixed integer from 1 to 3, readable through value but not
         * changeable from outside.
         */
        enum class Strictness(value: Int) {
            LOOSE(1),
            MEDIUM(2),
            STRICT(3);

            var value: Int = value
                private set
        }
    }

    /**
     * For province, city and district, only the segment after the first '|' is used, so a value
     * without a '|' makes the [1] index throw. Street, estate and building are appended whole.
     * Null parts are skipped, and ", " is added only once the buffer has text, so province
     * "a|Zhejiang", a null city and street "Main" give "Zhejiang, Main".
     */
    fun getDetailAddress(): String{
        val sb = StringBuffer()
        if (province != null)
            sb.append(province!!.split("|")[1])
        if (city != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(city!!.split("|")[1])
        }

        if (district != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(district!!.split("|")[1])
        }

        if (street != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(street)
        }

        if (estate != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(estate)
        }

        if (building != null) {
            sb.append(if (sb.isNotEmpty()) ", " else "")
            sb.append(building)
        }
        return sb.toString()
    }
}
