/*
 * Holds the room search filters sent to the server, and can be passed through a Parcel by way of
 * the PaperParcel-generated creator. Unset filters stay null. The four price-slider fields are
 * transient, so Gson leaves them out of the JSON that buildSearchUrl turns into query parameters.
 * getDayDuringTitle takes its night count from getDuringNights, and both read checkInDate and
 * checkOutDate as yyyy-MM-dd text.
 */
package com.norvomex.guest.data.network.request

import android.os.Parcelable
import com.google.gson.Gson
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.model.request.BaseRequest
import org.json.JSONObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 房型搜索Request
 * @param checkInDate 入住时间
 * @param checkOutDate 退房时间
 */
@PaperParcel
class BookingRequest(
        var hostId: Int? = null,
        var themeId: Int? = null,
        var instantBook: Int? = null,   //过滤即时预订的房源，是=1，否=0
        var isNiceHost: Int? = null,
        var roomType: String? = null,	//过滤房源类型，entire=整套房子|private=独立房间|public=多人房
        var orderType: Int? = null, //排序方式：1=从低到高| 2=从高到低| 3=距离从小到大
        var isBookmarked: Int? = null,	// 是否只显示收藏的房源，是=1，否=0
        var isBeautiful: Int? = null,
        var minPrice: Long? = null, //最小价格，与maxPrice配合使用
        var maxPrice: Long? = null, //最大价格，与minPrice配合使用
        var personCapacity: Int? = null,	//房型能容纳的最小人数,加上此参数将过滤掉小于此参数配置人数的房型
        @Transient
        var progressPriceMin: Float? = null,	//价格slider底部时最小价格，与progressPriceMax配合使用
        @Transient
        var progressPriceMax: Float? = null,	//价格slider底部时最大价格，与progressPriceMin配合使用
        @Transient
        var customizePriceMin: Int? = null,	//自定义价格slider底部时最小价格，与customizePriceMax配合使用
        @Transient
        var customizePriceMax: Int? = null,	//自定义价格slider底部时最大价格，与customizePriceMin配合使用
        var businessArea: String? = null,    //商圈id
        var propertyType: String? = null,	//物业类型id，可以选择多个，用逗号分隔
        var bedrooms: String? = null,    //最小卧室数
        var tags: String? = null,   //房源设施用逗号分隔
        var longitude: Double? = null,   //经度
        var latitude: Double? = null,   //纬度
        var distant: Int? = null,    //附近距离，单位km，与latitude、longitude一起使用
        var checkInDate: String? = null,    //入住时间
        var checkOutDate: String? = null,   //退房时间
        var city: String? = null,
        var cityCode: CityCode? = null,
        var district: String? = null,
        var mode: Int = 0,
        var keyword: String? = null
) : BaseRequest(), PaperParcelable {
    companion object {
        @Transient
        private val somethingToExclude: Long = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<BookingRequest> = PaperParcelBookingRequest.CREATOR
    }

    /**
     * 入住、退房日期及晚数的标题，如 "1月2日-1月3日 (1晚)"
     */
    fun getDayDuringTitle(): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        // parse throws ParseException if either date text is not in yyyy-MM-dd form.
        val checkInDateM = format.parse(checkInDate)
        val checkOutDateM = format.parse(checkOutDate)
        return String.format("%s-%s (%d晚)", DateUtil.formatDate(checkInDateM, "M月d日"), DateUtil.formatDate(checkOutDateM, "M月d日"), getDuringNights())
    }

    @Throws(ParseException::class)
    fun getDuringNights(): Int {
        // Both dates must be present before anything is parsed.
        if (!checkInDate.isNullOrEmpty() && !checkOutDate.isNullOrEmpty()) {
            var format = SimpleDateFormat("yyyy-MM-dd")
            var checkInDateM = format.parse(checkInDate)
            var checkOutDateM = format.parse(checkOutDate)
            // The millisecond gap is divided by the one-day constant, and integer division drops
            // any remainder. A check-out three days after check-in gives 3, and a check-out before
            // check-in gives a negative count.
            return ((checkOutDateM.time - checkInDateM.time) / MonthCalendarFragment.ONE_DAY_MILLIS).toInt()
        }
        // A missing or empty date gives 0 nights.
        return 0
    }

    fun buildSearchUrl(): String {
        // The Gson round trip turns the fields into key/value pairs. By default Gson skips null
        // and transient fields, so only filters that are set become parameters.
        val jo = JSONObject(Gson().toJson(this))
        val builder = StringBuilder("https://rentals.example/public/bookings?")
        var iterator = jo.keys()
        while(iterator.hasNext()){
            var key = iterator.next()
            // cityCode is a nested object, so it is left out rather than written as JSON text. Any
            // key containing that text is dropped as well.
            if (!key.contains("cityCode")) {
                // Each pair ends with &, so the result always ends with a trailing &. The non-null
                // mode field guarantees at least one pair.
                builder.append(key + "=" + jo.get(key).toString() + "&")
            }
        }
        return builder.toString()
    }

}
