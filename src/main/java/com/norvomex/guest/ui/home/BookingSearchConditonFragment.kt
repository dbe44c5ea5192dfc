/*
 * Collects search conditions for lodging (city, check-in and check-out dates, guest count and an
 * optional keyword) and opens SearchBookingActivity with them packed in a BookingRequest. The host
 * activity is captured in onAttach, before onCreate uses it to build a one-shot, battery-saving
 * AMap location client, load the saved city from the application and start locating. The location
 * listener matches the located city against the application's city list and refreshes the label.
 * It replaces the chosen city only when the user has tapped the my-location icon. Chosen city and
 * dates are saved in the application object, and updateDates reads the dates back on each resume,
 * falling back to today and the next day.
 */
package com.norvomex.guest.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.guest.data.network.request.BookingRequest
import com.norvomex.guest.ui.booking.SearchBookingActivity
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.dialog.SingleCitySelectorDialog
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.view.HideCursorEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BookingSearchConditonFragment : CachedViewFragment() {

    /**
     * Assigned in onAttach, which runs before onCreate; initLocationClient and loadCityCode read
     * it, so neither may move earlier in the lifecycle.
     */
    private lateinit var activity: BaseActivity
    /**
     * Called when the dialog returns a city with a different name, or when a location fix matches
     * a different city while isLocationEnabled is set.
     */
    var cityChangeListener: CityChangeListener? = null

    /**
     * Starts as the application's saved city and is replaced by a dialog choice or by a location
     * match.
     */
    lateinit var cityCode: CityCode

    private lateinit var citySelector: SingleCitySelectorDialog
    private lateinit var monthCalendarFragment: MonthCalendarFragment
    lateinit var locationClient: AMapLocationClient
    lateinit var locationOption: AMapLocationClientOption

    private lateinit var weekdayNames: Array<String>
    /**
     * Filled by updateDates or the calendar callback; both dates stay null until the first
     * updateDates runs in onViewCreated.
     */
    private var checkInDate: Date? = null
    private var checkOutDate: Date? = null
    /**
     * Formats dates for log lines and for the yyyy-MM-dd strings sent in BookingRequest.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Cannot go below 1 because the minus button only decrements above 1; the plus button sets no
     * upper limit.
     */
    var guestCount: Int = 1
    /**
     * Set by a tap on the my-location icon and cleared at the end of every location callback, so
     * only the first fix after a tap may change cityCode.
     */
    var isLocationEnabled: Boolean = false

    private val locationListener: AMapLocationListener = LocationListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before startLocation, which calls methods on locationClient.
        initLocationClient()

        weekdayNames = resources.getStringArray(R.array.chinese_week_string_array)

        loadCityCode()

        // Runs before the view exists, so startLocation leaves the label alone on this call.
        startLocation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_booking_search_condition, container, false)

        rootView.findViewById<Button>(R.id.searhBookingButton).setOnClickListener {
            searchBookings()
        }

        rootView.findViewById<ImageView>(R.id.myLocationLinearLayout).setOnClickListener {
            isLocationEnabled = true
            startLocation()
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created with an empty city list.
        citySelector = SingleCitySelectorDialog.newInstance(ArrayList<CityCode>())
        if (cityCode != null) {
            requireView().findViewById<TextView>(R.id.locationTextView).text =
                "查找${cityCode.name}的民宿"
        }
        citySelector.setListener(object : SingleCitySelectorDialog.OnCitySelectedListener {
            override fun onCitySelected(cityCode: CityCode) {
                // The listener hears only about a change of name, but the chosen city is stored,
                // persisted and shown in every case.
                if (cityCode.name != this@BookingSearchConditonFragment.cityCode.name) {
                    cityChangeListener?.onCityChanged(cityCode)
                }

                this@BookingSearchConditonFragment.cityCode = cityCode
                (activity.application as BaseApplication).saveCityCode(cityCode.code)
                (activity.application as BaseApplication).saveCityName(cityCode.name)
                requireView().findViewById<TextView>(R.id.locationTextView).text =
                    "查找" + cityCode.name + "的民宿"

                Logger.log(
                    TAG,
                    Gson().toJson(this@BookingSearchConditonFragment.cityCode).toString()
                )

            }
        })

        requireView().findViewById<LinearLayout>(R.id.locationLinearLayout).setOnClickListener {
            showCitySelector()
        }

        // guest count selector
        updateGuestCountText()

        // date picker layout
        requireView().findViewById<LinearLayout>(R.id.datePickerLayout).setOnClickListener {
            // A new calendar dialog is built on each tap and seeded with the current dates, so it
            // opens on the range already shown.
            monthCalendarFragment = MonthCalendarFragment.newInstance(
                activity.getBaseApp().getCalendarData(),
                checkInDate = checkInDate,
                checkOutDate = checkOutDate
            )
            monthCalendarFragment.setListener(object : MonthCalendarFragment.DateRangeListener {
                override fun onDatesChosen(checkInDate: Date, checkOutDate: Date) {

                    Logger.log(
                        TAG,
                        "data selected, checkin: " + dateFormat.format(checkInDate) + ", checkout:" + dateFormat.format(
                            checkOutDate
                        )
                    )
                    this@BookingSearchConditonFragment.checkInDate = checkInDate
                    this@BookingSearchConditonFragment.checkOutDate = checkOutDate
                    // Persisting here lets updateDates in onResume restore the same range.
                    activity.getBaseApp().saveBookingDates(checkInDate, checkOutDate)
                    // Passing false skips reading the stored times and renders the fields just
                    // assigned.
                    updateDates(false)
                    monthCalendarFragment.dismiss()

                }

            })

            monthCalendarFragment.show(fragmentManager, MonthCalendarFragment.TAG)
        }

        // Keeps guestCount at 1 or more.
        requireView().findViewById<ImageView>(R.id.minus).setOnClickListener {
            if (guestCount > 1) {
                guestCount--
                updateGuestCountText()
            }
        }

        requireView().findViewById<ImageView>(R.id.plus).setOnClickListener {
            guestCount++
            updateGuestCountText()
        }

        // First render of the date labels; onResume calls this again.
        updateDates()
    }

    /** Opens the search results for the city, dates, keyword and guest count chosen here. */
    fun searchBookings() {
        val bookingIntent = Intent(activity, SearchBookingActivity::class.java)
        // Both dates are formatted with the yyyy-MM-dd pattern.
        val bookingRequest = BookingRequest(
            checkInDate = dateFormat.format(checkInDate),
            checkOutDate = dateFormat.format(checkOutDate)
        )
        bookingRequest.city = cityCode.toFormatString()
        bookingRequest.cityCode = cityCode
        // An empty field gives null; other text is trimmed, so a field of only spaces gives an
        // empty string, because the emptiness check runs before trim.
        bookingRequest.keyword =
            if (requireView().findViewById<HideCursorEditText>(R.id.keywordEditText).text.isNullOrEmpty()) null else requireView().findViewById<HideCursorEditText>(
                R.id.keywordEditText
            ).text.toString().trim()
        bookingRequest.personCapacity = guestCount

        if (cityCode != null) {
            bookingIntent.putExtra("mBookingRequest", bookingRequest)
            startActivity(bookingIntent)
        } else {
            activity.showToast("请选择城市")
        }
    }

    fun showCitySelector() {
        // Shows the dialog only if it is not already visible, which avoids showing it twice.
        if (citySelector != null && !citySelector!!.isVisible) {
            citySelector!!.show(getActivity()!!.getSupportFragmentManager(), SingleCitySelectorDialog.getTag())
        }
    }

    fun updateGuestCountText() {
        requireView().findViewById<TextView>(R.id.guestCount).text = guestCount.toString() + "位住客"
    }

    fun updateDates(canLoadDateFromPref: Boolean = true) {
        if (canLoadDateFromPref) {
            // Stored times are used only when both are positive; otherwise the current fields are
            // kept.
            if (activity.getBaseApp().getCheckInTime() > 0 && activity.getBaseApp().getCheckOutTime() > 0) {
                checkInDate = Date(activity.getBaseApp().getCheckInTime())
                checkOutDate = Date(activity.getBaseApp().getCheckOutTime())
            }
        }

        // Defaults: check-in becomes now and check-out exactly ONE_DAY_MILLIS later.
        if (checkInDate == null) {
            checkInDate = Date()
        }

        if (checkOutDate == null) {
            checkOutDate = Date(checkInDate!!.time + MonthCalendarFragment.ONE_DAY_MILLIS)
        }

        requireView().findViewById<TextView>(R.id.checkInDateTextView).text =
            DateUtil.formatDate(checkInDate, "M月d日")
        val cal = Calendar.getInstance()

        cal.time = checkInDate
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6;
        // weekdayNames must hold seven entries starting with Sunday.
        val checkInWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1 // from 0 index
        requireView().findViewById<TextView>(R.id.checkInWeekDayTextView).text =
            "周" + weekdayNames[checkInWeekDay];

        requireView().findViewById<TextView>(R.id.checkOutDateTextView).text =
            DateUtil.formatDate(checkOutDate, "M月d日")
        cal.time = checkOutDate
        val checkOutWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1 // from 0 index

        requireView().findViewById<TextView>(R.id.checkOutWeekDayTextView).text =
            "周" + weekdayNames[checkOutWeekDay];

        // Integer division truncates: a check-in at 10:00 and a check-out at 09:00 the next day is
        // 23 hours, and 23/24 gives 0 nights.
        val dayDiff =
            (checkOutDate!!.time - checkInDate!!.time) / MonthCalendarFragment.ONE_DAY_MILLIS
        requireView().findViewById<TextView>(R.id.selectNumberTextView).text =
            String.format("%d", dayDiff.toInt())

    }

    /**
     * Builds the client on the application context and registers the shared listener before any
     * request starts.
     */
    private fun initLocationClient() {
        val mContext = activity.applicationContext
        locationClient = AMapLocationClient(mContext)
        locationClient.setLocationListener(locationListener)
        locationOption = AMapLocationClientOption()

        //set low battery mode
        locationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Battery_Saving
        //locate-once mode
        locationOption.isOnceLocation = true
        //set locate timeout
        locationOption.httpTimeOut = 20000

        //disable cache
        locationOption.isLocationCacheEnable = false
    }

    fun startLocation() {

        Logger.log(TAG, "start location")
        if (locationOption != null) {

            // the view does not exist yet when called from onCreate
            if (view?.findViewById<TextView>(R.id.locationTextView) != null) {
                requireView().findViewById<TextView>(R.id.locationTextView).text = "正在定位..."
            }

            // Builds a fresh battery-saving, one-shot option and applies it to the client on each
            // call.
            val locationOption = AMapLocationClientOption()
            locationOption.locationMode =
                AMapLocationClientOption.AMapLocationMode.Battery_Saving
            locationOption.isOnceLocation = true

            locationClient.setLocationOption(locationOption)
            // Stopping first lets a repeated tap restart a request that is still pending, using
            // the new option.
            locationClient.stopLocation()
            locationClient.startLocation()
        }
    }

    private inner class LocationListener : AMapLocationListener {
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            if (amapLocation != null) {
                var location = amapLocation.city
                // Drops one of three single-character administrative suffixes, so the shorter text
                // can match city names through contains.
                if (location.endsWith("市") || location.endsWith("省") || location.endsWith("区")) {
                    location = location.substring(0, location.length - 1)
                }

                var code: String? = null
                val cities = (activity.application as BaseApplication).getCityCodes()
                if (cities != null) {
                    // Every city whose name contains the located text is handled, so code ends up
                    // as the code of the last match.
                    for (cityCode in cities) {
                        val name = cityCode.name
                        if (location.isNotEmpty() && name.contains(location)) {
                            code = cityCode.code

                            if (view != null && requireView().findViewById<TextView>(R.id.locationTextView) != null) {
                                // Posting to the view queues the label update on the view's
                                // thread, because the callback may arrive elsewhere.
                                view!!.post(object : Runnable {
                                    override fun run() {
                                        requireView().findViewById<TextView>(R.id.locationTextView).text =
                                            "查找" + cityCode.name + "的民宿"
                                    }
                                })
                            }

                            // Replaces the chosen city, notifies the listener and persists the
                            // city only when the name or code differs and the user asked for
                            // location.
                            if (cityCode.name != this@BookingSearchConditonFragment.cityCode.name || cityCode.code != this@BookingSearchConditonFragment.cityCode.code) {
                                if (isLocationEnabled) {
                                    this@BookingSearchConditonFragment.cityCode = cityCode

                                    cityChangeListener?.onCityChanged(cityCode)
                                    (activity.application as BaseApplication).saveCityCode(cityCode.code)
                                    (activity.application as BaseApplication).saveCityName(cityCode.name)
                                }
                            }
                        }
                    }
                }

                // The located city is saved even without a match, with an empty code in that case.
                activity.getBaseApp().saveLocatedCityCode(CityCode(location, code ?: ""))
            }

            // Runs for a null location too, so a failed fix still ends the user's request.
            isLocationEnabled = false
        }
    }

    private fun loadCityCode() {
        // Reads the city last persisted through saveCityCode and saveCityName.
        cityCode = activity.getBaseApp().getSavedCityCode()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the date labels from stored values whenever the fragment returns to the
        // foreground.
        updateDates()
    }

    /**
     * Both onAttach overloads cast the host; any host that is not a BaseActivity throws
     * ClassCastException here.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity as BaseActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.activity = context as BaseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Implemented by the owner to react when the search city changes.
     */
    interface CityChangeListener {
        fun onCityChanged(cityCode: CityCode)
    }

    companion object {
        /**
         * Log tag passed to Logger.
         */
        val TAG = "BookSearchConditonFragment"
    }
}
