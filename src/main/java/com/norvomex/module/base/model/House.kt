/*
 * Models a host's house through every add and edit step: photos by room, layout, discounts,
 * facilities, location, prices and check-in rules. Gson turns it to and from JSON through
 * toJSONString and fromJson, and PaperParcel carries it between screens through its generated
 * HOUSE_CREATOR. initBookTimeHour derives the hour number from the book time text.
 */
package com.norvomex.module.base.model

import com.google.gson.Gson
import com.norvomex.guest.data.network.model.District
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * A host's house as the add/edit steps build it and /host/booking/save takes it. "key|text" strings: propertyType,
 * scenary; area's parts are "code|name".
 */
@PaperParcel
class House : BaseModel(), PaperParcelable {
    var bedroomPhotos: List<String>? = null
    var livingroomPhotos: List<String>? = null
    var kitchenPhotos: List<String>? = null
    var bathroomPhotos: List<String>? = null
    var outlookPhotos: List<String>? = null
    var sceneryPhotos: List<String>? = null
    var otherPhotos: List<String>? = null
    var completeStages: List<CompleteStage>? = null
    var layout: Layout? = null
    var tonightDiscount: TonightDiscount? = null
    var newHouseDiscount: NewHouseDiscount? = null
    var earlyBirdDiscount: EarlyDiscount? = null
    var periodDiscount: PeriodDiscount? = null
    /**
     * area uses the District type from the guest data package, so House depends on that package's
     * model.
     */
    var area: District? = null
    var constantDiscount: List<ConstantDiscount>? = null
    var facility: List<Facility>? = null
    var bedType: List<BedType>? = null
    var houseRules: List<SelectItem>? = null
    var tags: List<String>? = null
    /**
     * landmarks is the only mutable list here, so nearby places can be added or removed in place.
     */
    var landmarks: MutableList<LandMark>? = null
    var bookingId: Int? = null
    var roomType: Int? = null
    var clusterCount: Int? = null
    var propertyType: String? = null
    var scenary: String? = null
    var location: String? = null
    var street: String? = null
    var estate: String? = null
    var building: String? = null
    var address: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var squareMeter: Float? = null
    var roomSquareMeter: Float? = null
    var bedroomType: Int? = null
    var bathroomType: Int? = null
    var name: String? = null
    var strength: String? = null
    var customAgreement: String? = null
    var moreInformation: String? = null
    var detailIntro: String? = null
    var nearbyIntro: String? = null
    var leaveWord: String? = null
    var price: Long? = null
    var priceForHoliday: Long? = null
    var personCapacity: Int? = null
    var extraPersonCapacity: Int? = null
    var priceForExtraPerson: Long? = null
    var cleanupFee: Long? = null
    var cancelPolicy: Int? = null
    var securityDeposit: Long? = null
    var coverPhoto: String? = null
    var useTravelCreditForHostFee: Int? = null
    var available: Int? = null
    var instantBook: Int? = null
    var publishStatus: Int? = null
    var unavailableReason: String? = null
    var reviewCount: Int? = null
    var score: Float? = null
    var businessArea: String? = null
    var minNights: Int? = null
    var maxNights: Int? = null
    var bookTime: String? = null
    var bookTimeHour: Int? = null
    var checkIn: CheckIn? = null
    var checkOutTime: String? = null
    var checkOutTimeHour: Int? = null
    var checkInTime: String? = null
    var checkInTimeLatest: String? = null
    var invitationCode: String? = null

    /**
     * Makes a new Gson on each call; by default Gson leaves out null fields, so unset properties
     * are absent from the JSON.
     */
    fun toJSONString(): String = Gson().toJson(this)

    /** bookTime is "HH:mm"; the hour goes to bookTimeHour, e.g. "18:00" gives 18. */
    fun initBookTimeHour() {
        // A null bookTime leaves bookTimeHour unchanged. Text without a colon is parsed whole, so
        // "18" also gives 18, and a non-numeric hour such as "ab:00" sets it to null.
        bookTime?.let { bookTimeHour = it.substringBefore(":").toIntOrNull() }
    }

    companion object {
        @JvmField
        val CREATOR = PaperParcelHouse.HOUSE_CREATOR

        /**
         * Turns the JSONObject back into text for Gson; fields absent from the JSON keep their
         * null defaults.
         */
        fun fromJson(jsonObject: JSONObject): House = Gson().fromJson(jsonObject.toString(), House::class.java)
    }
}
