/*
 * Shows the descriptive details of one booking. It reads a booking id and an optional section tag
 * from the launching intent, fetches the booking over HTTP, then fills a combined text block, the
 * address, landmark items, an AMap preview with a marker, and facility lists. The activity
 * forwards its own lifecycle callbacks to the embedded map view, so the map is created in onCreate
 * before any binding runs. A failed or non-200 response shows an error view whose retry button
 * repeats the request. After binding, the section tag chooses where the scroll view jumps.
 */
package com.norvomex.guest.ui.booking

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.DescInfo
import com.norvomex.guest.data.network.model.Facility
import com.norvomex.guest.data.network.model.ShowValueInfo
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_booking_detail_desc.*
import org.jetbrains.anko.dip
import org.json.JSONObject

class BookingDetailDescActivity : BaseActivity() {

    companion object {
        /**
         * bindDetails compares these constant names against the TAG extra string, so renaming a
         * constant changes which tag values scroll anywhere.
         */
        enum class Section { STRENGTH, TRAFFIC, SERVICE }
    }

    private var titleBar: TitleBarFragment? = null
    /**
     * Defaults to 0 when the ID extra is absent, and that 0 is still placed in the request path.
     */
    private var bookingId = 0
    /**
     * Assigned only when a response carries code 200, so bindDetails and the map click handler may
     * run only after that point.
     */
    private lateinit var booking: Booking
    private var currentSection: Section? = null
    /**
     * Empty when the intent has no TAG extra, which skips scrolling entirely.
     */
    private lateinit var viewTag: String
    /**
     * Taken from the map view once and reused if initMap runs again after a retry.
     */
    private lateinit var aMap: AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_detail_desc)
        // The map view must receive onCreate with the saved state before it is used; the matching
        // calls are in the lifecycle overrides below.
        bookingMapView.onCreate(savedInstanceState)
        initData()
        loadBookingDetail()
    }

    private fun initData() {
        bookingId = intent.getIntExtra(BundleKey.ID.name, 0)
        viewTag = intent.getStringExtra(BundleKey.TAG.name) ?: ""
        // The unconditional cast requires the layout to host a TitleBarFragment under
        // R.id.titleBar.
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.booking_detail_desc_title))
        titleBar!!.showLeftButton()
    }

    /**
     * Called from onCreate and from every retry button. It shows the loading state, hides any
     * earlier error view, then issues a GET with the booking id in the path.
     */
    private fun loadBookingDetail() {
        showLoading()
        hideErrorView()
        AndroidNetworking.get("https://api.example/public/bookingDetail/$bookingId")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.info("BookingDetailDescActivity", "接口返回:${response}")
                        // Success depends on the body's "code" field being 200, not only on the
                        // HTTP status; any other code shows the server's "message" text.
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            booking = Booking.fromJson(result)
                            bindDetails()
                        } else {
                            val message = response.optString("message")
                            // showErrorView returns the error view. Its retry button calls this
                            // method again, which hides that view before requesting.
                            showErrorView(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                                loadBookingDetail()
                            }
                        }
                    }

                    override fun onError(error: ANError) {
                        hideLoading()
                        showErrorView("${getString(R.string.hint_service_error)}${getString(R.string.hint_click_retry)}")
                                .findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                                    loadBookingDetail()
                                }
                        Logger.error("BookingDetailDescActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Joins strength, detailIntro, nearbyIntro and customAgreement in that order, with a blank
     * line before each non-empty extra; for example, strength "A" with only nearbyIntro "B" gives
     * "A\n\nB".
     */
    private fun bindDetails() {
        // strength
        val builder = StringBuilder(booking.strength)
        if (!booking.detailIntro.isNullOrEmpty()) {
            builder.append("\n\n")
            builder.append(booking.detailIntro)
        }
        if (!booking.nearbyIntro.isNullOrEmpty()) {
            builder.append("\n\n")
            builder.append(booking.nearbyIntro)
        }
        if (!booking.customAgreement.isNullOrEmpty()) {
            builder.append("\n\n")
            builder.append(booking.customAgreement)
        }
        bookingStrengthTextView.text = builder.toString()
        bookingAddressTextView.text = booking.getDetailAddress()
        // The landmark list is made visible only when at least one landmark exists; otherwise its
        // visibility stays as the layout sets it.
        if (booking.landmarks != null && booking.landmarks!!.isNotEmpty()) {
            addLandmarkViews()
            bookingLocalTagList.visibility = View.VISIBLE
        }
        // map
        initMap()

        addFacilityViews()

        // Any tag that matches no Section name leaves the scroll position unchanged.
        if (viewTag.isNotEmpty()) {
            when (viewTag) {
                Section.STRENGTH.name -> scrollToStrength()
                Section.TRAFFIC.name -> scrollToTraffic()
                Section.SERVICE.name -> scrollToService()
            }
        }
    }

    /**
     * init Amap
     */
    private fun initMap() {
        // Without both coordinates the map is hidden, and no camera move or marker happens.
        if (booking.latitude == null || booking.longitude == null) {
            bookingMapView.visibility = View.GONE
            return
        }
        bookingMapView.visibility = View.VISIBLE
        if (!::aMap.isInitialized) {
            aMap = bookingMapView.map
        }
        aMap.apply {
            uiSettings.isMyLocationButtonEnabled = false
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isZoomGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            isMyLocationEnabled = false
            // A tap anywhere on the map opens LocationMapActivity with the booking under
            // "mBooking". Posting the launch defers it until after the current click handling
            // returns.
            setOnMapClickListener {
                // go location activity
                bookingMapView.post {
                    val intent = Intent(this@BookingDetailDescActivity, LocationMapActivity::class.java)
                    intent.putExtra("mBooking", booking)
                    startActivity(intent)
                }
            }
            // Centres the camera on the booking at zoom level 18.
            moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(booking.latitude!!, booking.longitude!!), 18F))
        }
        addBookingMarker()
    }

    /**
     * Builds the marker icon from an 80dp plain View with the map_marker background. fromView
     * turns that view into a bitmap, and an anchor of 0.5, 0.5 centres the image on the
     * coordinate.
     */
    private fun addBookingMarker() {
        val markerView = View(this)
        val markerWidth = dip(80)
        val markerHeight = dip(80)
        markerView.layoutParams = ViewGroup.LayoutParams(markerWidth, markerHeight)
        markerView.setBackgroundResource(R.drawable.map_marker)
        val options = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(markerView))
                .position(LatLng(booking.latitude!!, booking.longitude!!))
                .anchor(0.5F, 0.5F)
                .draggable(true)
        aMap.addMarker(options)
    }

    private fun addLandmarkViews() {
        // Two columns: the screen width minus 40dp, halved. For example, 1080px at density 3 gives
        // (1080 − 120) / 2 = 480px per item.
        val itemViewWidth = (screenWidth() - dip(40)) / 2
        for (landmarkInfo: DescInfo in booking.landmarks!!) {
            @SuppressLint("InflateParams")
            val view = layoutInflater.inflate(R.layout.ic_booking_landmark_item, null)
            val layoutParams1 = view.findViewById<LinearLayout>(R.id.landmarkItemView).layoutParams
            layoutParams1.width = itemViewWidth
            view.findViewById<LinearLayout>(R.id.landmarkItemView).layoutParams = layoutParams1
            view.findViewById<TextView>(R.id.landmarkTitleTextView).text = "·${landmarkInfo.title}"
            view.findViewById<TextView>(R.id.landmarkDescTextView).text = landmarkInfo.description
            bookingLocalTagList.addView(view)
        }
    }

    /**
     * Each facility gets a titled item. Only valueType 1 fills a two-column grid with its options,
     * skipping options whose value is 0 or -1; other types show the title alone.
     */
    private fun addFacilityViews() {
        val itemViewWidth = (screenWidth() - dip(40)) / 2
        val iconWidth = screenWidth()
        for (facility: Facility in booking.facility!!) {
            val view = layoutInflater.inflate(R.layout.ic_booking_service_facility_item, null)
            view.findViewById<TextView>(R.id.serviceNameTextView).text = facility.title
            if (facility.valueType != null && facility.valueType == 1) {
                view.findViewById<GridLayout>(R.id.serviceItemGridLayout).columnCount = 2
                for (facilityInfo: ShowValueInfo in facility.options!!) {
                    if (facilityInfo.value != 0 && facilityInfo.value != -1) {
                        val iconItemView = layoutInflater.inflate(R.layout.ic_booking_facility_icon_item, null)
                        val layoutParams2 = iconItemView.findViewById<LinearLayout>(R.id.itemView).layoutParams
                        layoutParams2.width = itemViewWidth
                        iconItemView.findViewById<LinearLayout>(R.id.itemView).layoutParams = layoutParams2
                        iconItemView.findViewById<TextView>(R.id.facilityNameTextView).text = "·${facilityInfo.show!!}"
                        view.findViewById<GridLayout>(R.id.serviceItemGridLayout).addView(iconItemView)
                    }
                }
            }
            serviceListView.addView(view)
        }
    }

    /**
     * Posting the scroll lets layout assign bookingStrengthView its top first; read earlier, top
     * would still be 0.
     */
    private fun scrollToStrength() {
        currentSection = Section.STRENGTH
        myScrollView.post {
            myScrollView.scrollTo(0, bookingStrengthView.top)
        }
    }

    private fun scrollToTraffic() {
        currentSection = Section.TRAFFIC
        myScrollView.post {
            myScrollView.scrollTo(0, trafficView.top)
        }
    }

    private fun scrollToService() {
        currentSection = Section.SERVICE
        myScrollView.post {
            myScrollView.scrollTo(0, serviceView.top)
        }
    }

    /**
     * Resuming and pausing the map together with the activity keeps its rendering in step with
     * visibility.
     */
    override fun onResume() {
        super.onResume()
        bookingMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        bookingMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        bookingMapView.onDestroy()
    }

    /**
     * The map view stores its own state into the same bundle that onCreate later passes back to
     * it.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        bookingMapView.onSaveInstanceState(outState)
    }
}
