/*
 * Shows a searchable list of bookable rooms that can be switched to a map with one price marker
 * per room. Every filter control (dates, tag check boxes, sort order, condition editor, list/map
 * toggle) writes into the shared bookingRequest and then calls pageListener.onRefresh, which
 * resets to page 1 and calls fetchBookings. fetchBookings rebuilds or extends mBookings from the
 * JSON response, and refreshMapMarkers redraws both the adapter and the map markers from that same
 * list. Map camera moves write position and visible width back into bookingRequest. The MapView
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.convert.DensityUtil
import com.norvomex.guest.convert.CoordinateConverter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.request.BookingRequest
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.module.base.config.AppConfig
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.login.LoginActivity
import com.google.gson.Gson
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import kotlinx.android.synthetic.main.activity_search_booking.*
import kotlinx.android.synthetic.main.fragment_title_bar.titleTextView
import org.jetbrains.anko.dip
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class SearchBookingActivity : BaseActivity(), AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Set up in initMap; it runs the city lookup that toggleMode starts when entering map mode.
     */
    private var geocodeSearch: GeocodeSearch? = null
    /**
     * Set true after each finished camera move and cleared when returning to list mode.
     */
    private var isCameraMoved: Boolean = false
    /**
     * Holds the whole search state (dates, tags, order, mode, page, map position). Every refresh
     * sends it through buildSearchUrl, so any field changed here takes effect on the next fetch.
     */
    lateinit var bookingRequest: BookingRequest
    /**
     * 0 means list mode and 1 means map mode; toggleMode flips it and copies it into
     * bookingRequest.mode.
     */
    private var mode: Int = 0
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var bookingAdapter: BookingListAdapter
    private lateinit var searchConditionEditor: SearchConditionEditor
    private lateinit var orderByChooseDialog: OrderByChooseDialog
    private lateinit var monthCalendarFragment: MonthCalendarFragment
    private lateinit var aMap: AMap
    /**
     * Non-null only between the map's activate and deactivate calls; onLocationChanged does
     * nothing while it is null.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private val tag = "SearchBookingActivity"
    private val pageListener: PageListener
    /**
     * Backing list shared with bookingAdapter and the map markers. Besides real rooms it may hold
     * a placeholder row (bookingId -1) or a statistics row added by fetchBookings.
     */
    private var mBookings: MutableList<Booking> = ArrayList()
    /**
     * Filled in setupTitleBar; updateTags builds the tag string in this order.
     */
    private var checkBoxViews = ArrayList<CheckBox>()
    /**
     * All request dates use this yyyy-MM-dd pattern, both when formatting and when parsing them
     * back for the calendar.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * pageListener is a val, so it has to be assigned during construction; the inner class needs
     * only the activity instance, not its views.
     */
    init {
        pageListener = PageListener()
    }

    /**
     * The order matters. mapView must receive onCreate before any map use. bookingRequest must
     * exist before the title bar shows its dates. initViews ends by calling initMap, so aMap is
     * ready before the first response draws markers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_booking)
        mapView.onCreate(savedInstanceState)
        initFromIntent()
        setupTitleBar()
        initViews()
        showLoading()
        fetchBookings()
    }

    /**
     * Reuses a request passed in under "mBookingRequest" if one is present; otherwise it starts
     * from today with check-out one day later, so the default stay is one night.
     */
    fun initFromIntent() {
        if (intent != null && intent.hasExtra("mBookingRequest")) {
            // 由其他Activity接收该请求
            bookingRequest = intent.getParcelableExtra<BookingRequest>("mBookingRequest")
        } else {
            // 新请求
            val currentTimeMillis = System.currentTimeMillis()
            bookingRequest = BookingRequest(
                    checkInDate = dateFormat.format(currentTimeMillis),
                    checkOutDate = dateFormat.format(currentTimeMillis + MonthCalendarFragment.ONE_DAY_MILLIS))
        }

    }

    /**
     * The calendar opened from the title is rebuilt on each tap so that it starts from the
     * currently stored dates. bindCalendarListener must run after that, because it attaches to
     * whatever monthCalendarFragment currently holds.
     */
    private fun setupTitleBar() {
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).setTitleLabel(bookingRequest.getDayDuringTitle())
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).titleTextView.textSize = 14f
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).titleTextView.setOnClickListener {
            // 日历选择startDate和endDate
            val checkInDate = if (bookingRequest.checkInDate.isNullOrEmpty()) null else dateFormat.parse(bookingRequest.checkInDate)
            val checkOutDate = if (bookingRequest.checkInDate.isNullOrEmpty()) null else dateFormat.parse(bookingRequest.checkOutDate)
            monthCalendarFragment = MonthCalendarFragment.newInstance(getBaseApp().getCalendarData(),checkInDate = checkInDate,checkOutDate = checkOutDate)
            bindCalendarListener()
            // Guards against showing the same dialog twice if it is already attached.
            if (!monthCalendarFragment.isAdded) {
                monthCalendarFragment.show(supportFragmentManager, MonthCalendarFragment.TAG)
            }
        }
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).showLeftButton()
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).setTitleRightIcon(R.drawable.vector_arrow_down)

        // Check boxes are collected here, before initViews attaches the listeners that read this
        // list.
        checkBoxViews.add(sureCheckBox)
        checkBoxViews.add(niceHostCheckBox)
        checkBoxViews.add(nearSubwayCheckBox)
        checkBoxViews.add(checkInSelfCheckBox)
    }


    private fun initViews() {

        // Every check or uncheck rebuilds the tag string and refetches from page 1.
        sureCheckBox.setOnCheckedChangeListener { _, isChecked -> updateTags() }//添加监听
        niceHostCheckBox.setOnCheckedChangeListener { _, isChecked -> updateTags() }//添加监听
        nearSubwayCheckBox.setOnCheckedChangeListener { _, isChecked -> updateTags() }//添加监听
        checkInSelfCheckBox.setOnCheckedChangeListener { _, isChecked -> updateTags() }//添加监听

        orderByChooseDialog = OrderByChooseDialog.newInstance()
        // A new sort type closes the dialog; onRefresh then resets to page 1 so the new order
        // starts from the top.
        orderByChooseDialog.setListener(object : OrderByChooseDialog.OrderByListener {
            override fun onOrderByChanged(dialogFragment: OrderByChooseDialog, newOrderByTypeValue: Int?) {
                dialogFragment.dismiss()
                bookingRequest.orderType = newOrderByTypeValue
                pageListener.onRefresh()
            }

        })
        orderByLinearLayout.setOnClickListener {
            orderByChooseDialog.show(supportFragmentManager, OrderByChooseDialog.getLogTag())
        }

        searchConditionEditor = SearchConditionEditor.newInstance()
        // Saved conditions have already been written by the editor; this only closes it and
        // refetches.
        searchConditionEditor.setListener(object : SearchConditionEditor.OnConditionsSavedListener {
            override fun onConditionsSaved() {
                searchConditionEditor.dismiss()
                pageListener.onRefresh()
            }
        })
        conditionLinearLayout.setOnClickListener {
            searchConditionEditor.show(supportFragmentManager, SearchConditionEditor.TAG)
        }

        modeLinearLayout.setOnClickListener {
            // 切换地图/列表
            toggleMode()
        }

        layoutManager = LinearLayoutManager(this@SearchBookingActivity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setLimitNumberToCallLoadMore(2)
        // The adapter gets a reference to mBookings itself, so later changes to the list show up
        // after notifyDataSetChanged without handing over a new list.
        bookingAdapter = BookingListAdapter(mBookings, this,
                object : BookingListAdapter.OnBookingMarkListener {
                    override fun onBookmarkClick(position: Int, bookingId: Int) {
                        // Acts only if the position is still in range and the row there still
                        // carries the clicked id, so a stale click after the list changed is
                        // ignored.
                        if (position >= 0 && position < mBookings.size && mBookings[position].bookingId != null && mBookings[position].bookingId == bookingId) {
                            if (getBaseApp().isLoggedIn()) {
                                // 已经登录
                                toggleBookmark(mBookings[position], position)
                            } else {
                                // A guest who is not logged in gets a prompt and is sent to
                                // LoginActivity for a result, with request code 10000 and a
                                // RESULT_CODE extra of 2.
                                showToast("请登录后再收藏")
                                val intent = Intent(this@SearchBookingActivity, LoginActivity::class.java)
                                intent.putExtra(IntentKey.RESULT_CODE.name, 2)
                                startActivityForResult(intent, 10000)
                            }
                        }
                    }
                })
        recyclerView.adapter = bookingAdapter
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.defaultFootView.setLoadingDoneHint(getString(R.string.label_load_more_compete))
        // 调整XRecyclerView底部LoadMore的间距
        val footerLayoutParams = LinearLayout.LayoutParams(recyclerView.defaultFootView.layoutParams)
        footerLayoutParams.setMargins(0, 50, 0, 20)
        recyclerView.defaultFootView.layoutParams = footerLayoutParams

        // Pull-to-refresh and load-more both go through pageListener, which sets pageNo before
        // fetching.
        recyclerView.setLoadingListener(pageListener)

        // A default calendar instance is created here so that one exists before the title is first
        // tapped.
        monthCalendarFragment = MonthCalendarFragment.newInstance(getBaseApp().getCalendarData())
        bindCalendarListener()

        // Reads the map's current visible bounds and logs their north-east and south-west corners.
        search_button.setOnClickListener {
            val projection = aMap.projection
            val visibleRegion = projection.visibleRegion
            val latLngBounds = visibleRegion.latLngBounds
            Logger.debug(tag, "新范围东北 = ${latLngBounds.northeast.toString()}    西南 = ${latLngBounds.southwest.toString()}")
        }

        initMap()
    }

    /**
     * Chosen dates are stored in the request and saved app-wide, the title is updated, and a
     * page-1 refresh runs before the dialog is dismissed.
     */
    private fun bindCalendarListener() {
        monthCalendarFragment.setListener(object : MonthCalendarFragment.DateRangeListener {
            override fun onDatesChosen(checkInDate: Date, checkOutDate: Date) {
                // 日历选择startDate和endDate
                bookingRequest.checkInDate = dateFormat.format(checkInDate)
                bookingRequest.checkOutDate = dateFormat.format(checkOutDate)
                getBaseApp().saveBookingDates(checkInDate, checkOutDate)
                (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).setTitleLabel(bookingRequest.getDayDuringTitle())
                pageListener.onRefresh()
                monthCalendarFragment.dismiss()
            }
        })

    }

    /**
     * Joins the labels of checked boxes, each followed by a comma. For example, checking two boxes
     * labelled A and B gives "A,B,". With nothing checked it stores null instead of an empty
     * string.
     */
    fun updateTags() {
        var sb = ""
        checkBoxViews.filter {
            it.isChecked
        }.forEach {
            sb += it.text.toString() + ","
        }
        Logger.debug(tag, sb)
        bookingRequest.tags = if (sb.isEmpty()) null else sb
        pageListener.onRefresh()
    }

    /**
     * Request 789 returns a booking whose bookmark state is copied onto every row with the same
     * id. Other request codes and non-OK results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                789 -> {
                    if (data != null && data.hasExtra("booking")) {
                        val returnedBooking: Booking = data.getParcelableExtra("booking")
                        for (index in mBookings.indices) {
                            if (mBookings[index].bookingId == returnedBooking.bookingId) {
                                mBookings[index].isBookmarked = returnedBooking.isBookmarked;
                            }
                        }
                        bookingAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * In map mode the list, sort control and tag row are hidden. mapView.onResume is called
     * because leaving map mode paused it.
     */
    fun toggleMode() {
        if (mode == 0) {
            orderByLinearLayout.visibility = View.GONE
            recyclerView.visibility = View.GONE
            checkLayout.visibility = View.GONE
            //地图模式
            mapView.visibility = View.VISIBLE
            mapView.onResume()
            modeNameTextView.text = "列表"
            modeAppIconTextView.setImageResource(R.drawable.vector_mode_list)
            mode = 1
            // 开启搜索
            val cityName = (bookingRequest.cityCode ?: AppConfig.getDefaultCity()).name
            val cityCode = (bookingRequest.cityCode ?: AppConfig.getDefaultCity()).code
            geocodeCity(cityName!!, cityCode!!)
        } else {
            orderByLinearLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            checkLayout.visibility = View.VISIBLE
            search_button.visibility = View.GONE
            mapView.onPause()
            modeNameTextView.text = "地图"
            modeAppIconTextView.setImageResource(R.drawable.vector_search_map)
            mode = 0
            isCameraMoved = false
        }
        bookingRequest.mode = mode
        pageListener.onRefresh()
    }

    /**
     * Reuses aMap if it is already set, then registers this activity as the location source, the
     * marker-click listener and the camera listener. Setting isMyLocationEnabled is what makes the
     * map call activate.
     */
    private fun initMap() {
        if (!this::aMap.isInitialized) {
            aMap = mapView.map
        }

        // 设置地理编码监听
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this@SearchBookingActivity)
        aMap.setLocationSource(this)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.isMyLocationEnabled = true
        aMap.setOnMarkerClickListener(this)
        aMap.setOnCameraChangeListener(this)
    }

    /**
     * Only rows with both coordinates present get a marker, so placeholder rows without
     * coordinates are skipped. Each marker's icon is a TextView rendered to a bitmap, showing the
     * price divided by 100. The booking id is stored in the snippet so that onMarkerClick can open
     * the matching detail.
     */
    private fun addMapMarkers() {
        mBookings.forEach {
            val lat = it.latitude
            val lng = it.longitude
            if (lat != null && lng != null) {
                val textView = TextView(this@SearchBookingActivity)
                textView.text = "¥${it.price!! / 100}"
                textView.setTextColor(Color.WHITE)
                textView.gravity = Gravity.CENTER
                textView.textSize = 14f
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView.setPadding(this@SearchBookingActivity.dip(10), this@SearchBookingActivity.dip(3), this@SearchBookingActivity.dip(10), this@SearchBookingActivity.dip(3))
                textView.setBackgroundResource(R.drawable.search_booking_map_mark_bg)
                val options = MarkerOptions().icon(BitmapDescriptorFactory.fromView(textView))
                options.position(LatLng(lat, lng)).title(it.name).snippet(it.bookingId.toString()).draggable(true)
                aMap.addMarker(options)
                Logger.debug(tag, "add marker:${options.position}")
            }
        }
        fitMapBounds(mBookings)
    }

    /**
     * Computes the bounding box of all rows whose coordinates are non-null and non-zero, then
     * animates the camera to fit it. It does nothing when the list is empty or no row has usable
     * coordinates. For example, rooms at (30.1, 120.2) and (30.3, 120.0) give south-west (30.1,
     * 120.0) and north-east (30.3, 120.2).
     */
    private fun fitMapBounds(bookings: List<Booking>?) {
        if (bookings == null || bookings.isEmpty()) return
        var minLat: Double? = null
        var maxLat: Double? = null
        var minLng: Double? = null
        var maxLng: Double? = null
        bookings.forEach {
            val lng = it.longitude
            val lat = it.latitude
            if (lng != null && lat != null && lng != 0.0 && lat != 0.0) {
                maxLat = if (maxLat == null) lat else if (maxLat!! > lat) maxLat else lat
                minLat = if (minLat == null) lat else if (minLat!! < lat) minLat else lat
                maxLng = if (maxLng == null) lng else if (maxLng!! > lng) maxLng else lng
                minLng = if (minLng == null) lng else if (minLng!! < lng) minLng else lng
            }
        }
        if (maxLat != null && minLat != null && maxLng != null && minLng != null) {
            val southwest = LatLng(minLat!!, minLng!!)
            val northeast = LatLng(maxLat!!, maxLng!!)
            // The padding is 30 dp on three sides and 200 dp on one, leaving room for the overlays
            // drawn on the map.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(LatLngBounds(southwest, northeast), this@SearchBookingActivity.dip(30), this@SearchBookingActivity.dip(30), this@SearchBookingActivity.dip(200), this@SearchBookingActivity.dip(30)))
        }
    }

    /**
     * Fetches the page named by bookingRequest.pageNo. Page 1 replaces the list; later pages
     * append to it. Both the list and the map are redrawn from the result.
     */
    private fun fetchBookings() {
        Logger.debug(tag, "https://lodging.example/public/bookings 参数：" + Gson().toJson(bookingRequest).toString())
        AndroidNetworking.get(bookingRequest.buildSearchUrl()).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                // finishLoading runs before any change to pageNo because it uses pageNo to decide
                // which spinner (refresh or load-more) to stop.
                finishLoading()
                hideLoading()
                Logger.debug(tag, "接口返回:" + response.toString())
                if (response.optInt("code") == 200) {
                    val result = response.optJSONObject("result")
                    val rooms = result.optJSONArray("list")
                    // An empty first page leaves a single placeholder row with bookingId -1, so
                    // the adapter has one row to show instead of none.
                    if (bookingRequest.pageNo == 1) {
                        mBookings.clear()
                        if (rooms == null || rooms.length() == 0) {
                            val noMarker = Booking()
                            noMarker.bookingId = -1
                            mBookings.add(noMarker)
                        }
                    }
                    if (rooms != null && rooms.length() > 0) {
                        // The statistics row can only be added at the head of a fresh first page,
                        // because on later pages mBookings already holds rows.
                        if (mBookings.size == 0 && result.optInt("showStatistic", 0) == 1) {
                            val statsData = Booking()
                            statsData.reservedPercent =
                                    result.optDouble("reservedPercent")
                            statsData.watchingCount =
                                    result.optInt("watchingCount")
                            statsData.showStatistic = 1
                            mBookings.add(statsData)
                        }
                        for (index in 0 until rooms.length()) {
                            val roomJson = rooms.get(index) as JSONObject
                            val booking = Booking.fromJson(roomJson)
                            // Each room inherits the request's dates and night count, so the
                            // detail and list rows match the current search.
                            booking.checkInDate = bookingRequest.checkInDate
                            booking.checkOutDate = bookingRequest.checkOutDate
                            booking.nights = bookingRequest.getDuringNights()
                            mBookings.add(booking)
                        }
                        Logger.debug(tag, Gson().toJson(mBookings).toString())
                    }
                    //确定是否加载完所有数据
                    if (result.optInt("total") / result.optInt("pageSize") == result.optInt("pageNo") - 1) {//加载完了
                        recyclerView.defaultFootView.setNoMoreHint(getString(R.string.label_no_more))
                        recyclerView.defaultFootView.setState(2)
                        recyclerView.setLoadingMoreEnabled(false)//不需要上拉加载更多了
                    }

                    // Runs in both modes, so the map stays in sync even while the list is showing.
                    refreshMapMarkers()
                } else {
                    // A failed page is asked for again by the next load-more.
                    if (bookingRequest.pageNo > 1) bookingRequest.pageNo -= 1
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            // A network failure stops the spinner and, for pages after the first, steps pageNo
            // back just like a server error does.
            override fun onError(error: ANError) {
                finishLoading()
                hideLoading()
                if (bookingRequest.pageNo > 1) bookingRequest.pageNo -= 1
                Logger.error(tag, "接口错误:\nerror detail:" + error.errorDetail + "\n" + error.response)
                val networkErrorHint = getString(R.string.network_error_hint)
                showToast(networkErrorHint)
            }
        })
    }

    /**
     * The map is cleared before markers are added, so the markers always match the current list.
     */
    private fun refreshMapMarkers() {
        bookingAdapter.notifyDataSetChanged()
        aMap.clear()
        addMapMarkers()
    }

    /**
     * The new value is 1 when the row is unbookmarked (0) or has no value yet, and 0 otherwise.
     * The row is updated only after the server answers with code 200.
     */
    fun toggleBookmark(row: Booking, position: Int) {
        val bookingParams = mutableMapOf<String, Any?>()
        bookingParams["bookingId"] = row.bookingId!!
        bookingParams["bookmarked"] = if (row.isBookmarked != null) {
            if (row.isBookmarked == 0) 1 else 0
        } else {
            1
        }
        Logger.debug(tag, Gson().toJson(bookingParams).toString())
        AndroidNetworking.post("https://lodging.example/guest/booking/bookmark").addBodyParameter(bookingParams).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(tag, "接口返回:" + response.toString())
                if (response.optInt("code") == 200) {
                    // Reads back the value that was actually sent, so the row matches the request
                    // even if the row changed meanwhile.
                    row.isBookmarked = bookingParams["bookmarked"].toString().toInt()
                    if (row.isBookmarked != null && row.isBookmarked == 1) {
                        showToast("房源收藏成功")
                    } else {
                        showToast("房源取消收藏成功")
                    }
                    if (position >= 0 && position < mBookings.size) {
                        bookingAdapter.notifyDataSetChanged()
                    }
                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            override fun onError(error: ANError) {
                Logger.error(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                val networkErrorHint = getString(R.string.network_error_hint)
                showToast(networkErrorHint)
            }
        })
    }

    /**
     * XRecyclerView needs the completion call that matches the gesture: refreshComplete for page 1
     * and loadMoreComplete for later pages.
     */
    private fun finishLoading() {
        if (bookingRequest.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {

    }

    /**
     * Opens the detail for the booking id stored in the marker's snippet and passes along any
     * non-empty stay dates. Returning true marks the click as handled.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (aMap != null && marker != null) {
            Logger.debug(tag, "marker snippet:${marker.snippet}, title:${marker.title}")
            val intent = Intent(this, BookingDetailActivity::class.java)
            intent.putExtra(IntentKey.ID.name,marker.snippet.toInt())
            if (!bookingRequest.checkInDate.isNullOrEmpty()) {
                intent.putExtra(IntentKey.CHECK_IN_DATE.name,bookingRequest.checkInDate)
            }
            if (!bookingRequest.checkOutDate.isNullOrEmpty()) {
                intent.putExtra(IntentKey.CHECK_OUT_DATE.name,bookingRequest.checkOutDate)
            }
            startActivity(intent)
        }

        return true
    }

    /**
     * After a move ends, the camera target becomes the search centre, and distant becomes the
     * ground width of the screen. For example, 2.5 per pixel on a 1080-pixel screen gives 2700.
     * The zoom-based value set first is always overwritten by one of the two branches.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        Logger.debug(tag, Gson().toJson(cameraPosition).toString())
        if (cameraPosition != null) {
            bookingRequest.latitude = cameraPosition.target.latitude
            bookingRequest.longitude = cameraPosition.target.longitude

            bookingRequest.distant = cameraPosition.zoom.toInt()
            aMap.scalePerPixel
            // 每像素对应的距离乘以屏幕宽度
            if (aMap.scalePerPixel > 0) {
                bookingRequest.distant = (aMap.scalePerPixel * DensityUtil.getScreenWidth(applicationContext)).toInt()
            } else {
                // Falls back to a zoom-based meters-per-pixel figure when the map reports no
                // positive scale.
                bookingRequest.distant = (CoordinateConverter.metersPerPixel(cameraPosition.zoom) * DensityUtil.getScreenWidth(applicationContext)).toInt()
            }
        }
        Logger.debug(tag, "宽度距离:${bookingRequest.distant}")
        isCameraMoved = true
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        Logger.debug(tag, "onCameraChange")
    }

    /**
     * Only the first fix is used, since the client is set to locate once. A fix with error code 0
     * centres the map at zoom 14; other codes are only logged.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                val locationString = (Gson().toJson(amapLocation).toString())
                Logger.debug(tag, locationString)
                val location = LatLng(amapLocation.latitude, amapLocation.longitude)
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14f))
            } else {
                val errText = ("定位失败," + amapLocation.errorCode + ": "
                        + amapLocation.errorInfo)
                Log.e(tag, errText)
            }
        }
    }

    /**
     * The client is created only once per activation and reused until deactivate clears it.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        locationListener = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationOption?.setOnceLocation(true)
            //设置定位监听
            locationClient?.setLocationListener(this)
            //设置为高精度定位模式
            locationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()

        }
    }

    /**
     * Stops and destroys the client and nulls it, so the next activate builds a fresh one.
     */
    override fun deactivate() {
        locationListener = null
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * The lookup runs asynchronously; its result arrives in onGeocodeSearched.
     */
    fun geocodeCity(name: String, cityCode: String) {
        // name表示地址，第二个参数表示查询城市

        val query = GeocodeQuery(name, cityCode)
        Logger.debug(tag, "查找地址：" + name + ", cityCode")
        geocodeSearch?.getFromLocationNameAsyn(query)
    }

    /**
     * Only a successful result with at least one address is read, and only its first entry is
     * taken.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            //解析result获取坐标信息
            if (geocodeResult != null && geocodeResult.geocodeAddressList != null && geocodeResult.geocodeAddressList.size > 0) {
                val address = geocodeResult.geocodeAddressList[0]
            }
        }
    }

    /**
     * In map mode (list hidden) the first Back press switches to the list instead of leaving.
     * Repeated key events and other keys pass through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            // 按下的如果是BACK，同时没有重复
            if (recyclerView.visibility == View.GONE) {
                toggleMode()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * MapView needs these lifecycle calls forwarded to keep its rendering in step with the
     * activity.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Every fetch starts here or from a filter change through onRefresh. The error paths in
     * fetchBookings undo onLoadMore's increment.
     */
    private inner class PageListener : XRecyclerView.LoadingListener {

        override fun onRefresh() {
            bookingRequest.pageNo = 1
            // Re-enables load-more, which the last-page check in fetchBookings may have turned
            // off.
            recyclerView.setLoadingMoreEnabled(true)
            fetchBookings()
        }

        override fun onLoadMore() {
            bookingRequest.pageNo = bookingRequest.pageNo + 1
            fetchBookings()
        }
    }

    /**
     * Releases the map view and any location client still alive when the activity ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        locationClient?.onDestroy()
    }

    /**
     * Lets MapView keep its own state across recreation, matching the bundle given to
     * mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    companion object {}
}
