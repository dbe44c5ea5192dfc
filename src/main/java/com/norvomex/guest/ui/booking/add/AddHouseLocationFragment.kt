/*
 * Collects a house's location for the add/edit flow and enriches it with nearby landmarks. The
 * district comes from a city dialog, and street, estate and building come from text fields. Each
 * edit composes an address that is geocoded asynchronously, and the first hit becomes the house
 * coordinates through moveToLocation, which moves the map and starts one POI query per landmark
 * type plus one business-area query. POI callbacks turn results into LandMark rows, and each row
 * is handed to a background task that fills in a walking or driving time. Every method reads and
 * writes mActivity.house, and landMarks is the same list the adapter shows, so it is changed in
 * place and followed by notifyDataSetChanged. Ticked landmarks are copied back to the house in
 * checkNextStop, which also enables the next button once area, street, estate and building are all
 * filled.
 */
package com.norvomex.guest.ui.booking.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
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
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.RouteSearch
import com.norvomex.guest.R
import com.norvomex.guest.ui.dialog.CityChooseDialog
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.util.Logger
import com.norvomex.guest.data.network.model.District
import com.norvomex.module.base.model.LandMark
import kotlinx.android.synthetic.main.fragment_add_house_step2.*
import org.jetbrains.anko.dip

/**
 * Acts as the map's location source and as its camera, marker and search listener, and as the host
 * activity's DoCheckNextStop so the activity can ask it to re-check whether the step is complete.
 * mActivity is a lateinit set in onAttach only when the host is AddOrEditHouseActivity, and
 * onCreate already reads it through initLandMarks.
 */
class AddHouseLocationFragment : CachedViewFragment(), LocationSource, AMap.OnCameraChangeListener,
    AMapLocationListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener,
    AMap.OnMarkerClickListener, AddOrEditHouseActivity.DoCheckNextStop {

    /**
     * Landmark categories searched around the house. Each entry's name is sent as the POI keyword
     * and queryCodes as the type filter. onPoiSearched maps the returned keyword back to the
     * entry's position, which then indexes checkedStates and sets the landmark's sort order.
     */
    enum class LandMarkType(
        val id: Int,
        val queryCodes: String,
        @StringRes val nameResId: Int
    ) {
        景点(0, "110200|110201|110202|110203|110209", R.string.app_icon_sence),
        地铁站(1, "150500|150600", R.string.app_icon_nearby_subway),
        火车站(2, "150200", R.string.app_icon_train_station),
        机场(3, "150104", R.string.app_icon_airport);

        companion object {
            /**
             * Returns the position in values(), or -1 for a name that is no entry, such as the 商圈
             * keyword; callers must check for -1 before indexing with it.
             */
            fun indexOfName(name: String) = values().indexOfFirst { it.name == name }
            /**
             * Same lookup as indexOfName, but returns the entry itself, or null when no entry has
             * that name.
             */
            fun findByName(name: String) = values().find { it.name == name }
        }
    }

    /**
     * Orders landmarks by ascending orderBy, which onPoiSearched sets to the type position, so the
     * list groups rows in enum order. sortWith is stable, so rows with equal keys keep their
     * arrival order.
     */
    class LandMarkOrderComparator : Comparator<LandMark> {
        override fun compare(o1: LandMark, o2: LandMark) = compareValues(o1.orderBy, o2.orderBy)
    }

    lateinit var mActivity: AddOrEditHouseActivity
    private lateinit var aMap: AMap
    /**
     * 定位监听
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    /**
     * 定位客户端
     */
    private var mlocationClient: AMapLocationClient? = null

    /**
     * 定位option
     */
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * 地理编码搜索
     */
    private var geocoderSearch: GeocodeSearch? = null

    /**
     * Rows shown by landMarkAdapter. The adapter holds this same list, so searchLandMarks and
     * onPoiSearched change it in place rather than replacing it.
     */
    lateinit var landMarks: MutableList<LandMark>
    lateinit var landMarkAdapter: LandMarkAdapter
    lateinit var cityChooseDialog: CityChooseDialog

    private var poiResult: PoiResult? = null
    /**
     * Page requested for every landmark query; searchLandMarks resets it to 0, so only the first
     * page of each type is fetched.
     */
    private var poiPageNum: Int = 0
    // 路径规划查询
    private var routeSearch: RouteSearch? = null
    /**
     * One flag per LandMarkType position, set once that type's results have been added. A later
     * successful callback for the same type is ignored until searchLandMarks clears the flags. The
     * list length must match the number of entries, four here.
     */
    private val checkedStates = arrayListOf(false, false, false, false)

    /**
     * Type filter sent with the 商圈 keyword in searchBusinessArea.
     */
    private var businessAreaCode = "060100"

    private var routeTask: RouteCalcTask? = null

    /**
     * Computes a route from the house to one landmark off the main thread and writes a text
     * summary into the landmark's description. The route search calls are synchronous, which is
     * why they run in doInBackground; onPostExecute then refreshes the list on the main thread.
     */
    @SuppressLint("DefaultLocale")
    inner class RouteCalcTask : AsyncTask<LandMark, String, String>() {

        override fun onPreExecute() {
        }

        /**
         * Only targets[0] is used, and both the house and the landmark coordinates must be
         * non-null. The returned string is always empty; the work is the side effect on
         * landMark.description.
         */
        protected override fun doInBackground(
            vararg targets: LandMark
        ): String {
            try {
                val landMark = targets[0]
                val fromPoint =
                        LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)
                val toPoint = LatLonPoint(landMark.latitude!!, landMark.longitude!!)

                val fromAndTo = RouteSearch.FromAndTo(fromPoint, toPoint)
                // 1000米以内按步行规划，否则按驾车规划
                landMark.distance?.let {
                    // Under 1000 the walking route is used and the distance is printed in metres;
                    // otherwise the driving route is used and the distance is cut to whole
                    // kilometres. Example: 850 with a 300 s path gives "850m，步行约5分钟", and 12500
                    // with a 1500 s path gives "12km，驾车约25分钟".
                    if (it < 1000) {
                        val query = RouteSearch.WalkRouteQuery(fromAndTo)
                        try {
                            val result = routeSearch?.calculateWalkRoute(query)
                            Logger.log(TAG, "walking start")
                            if (result != null && result.paths != null && result.paths.size > 0) {
                                val path = result.paths[0]
                                // Durations under a minute truncate to 0 and are printed as 1, so
                                // a 45 s walk reads as about 1 minute.
                                val minute = path.duration / 60
                                landMark.description =
                                        String.format(
                                            "%dm，步行约%d分钟", it,
                                            if (minute > 0) minute else 1
                                        )
                            } else {
                                Logger.log(TAG, "no walking route")
                                landMark.description = null
                            }
                        } catch (e: AMapException) {
                            // A failed search leaves the description as it was, and the task still
                            // returns normally, so onPostExecute runs.
                            e.printStackTrace()
                        }
                    } else {
                        // 参数依次为起点和终点、驾车模式、途经点、避让区域、避让道路
                        val query = RouteSearch.DriveRouteQuery(
                            fromAndTo,
                            2,
                            null, null, ""
                        )
                        try {
                            val result = routeSearch?.calculateDriveRoute(query)
                            if (result != null && result.paths != null && result.paths.size > 0) {
                                // Integer division truncates, so a distance of 1999 prints as 1km.
                                val km = it / 1000
                                val path = result.paths[0]
                                val minute = path.duration / 60
                                landMark.description =
                                        String.format(
                                            "%dkm，驾车约%d分钟", km,
                                            if (minute > 0) minute else 1
                                        )
                            } else {
                                landMark.description = null
                                Logger.log(TAG, "no driving route")
                            }
                        } catch (e: AMapException) {
                            e.printStackTrace()
                        }
                    }
                }

                return ""
            } catch (ex: com.amap.api.maps.AMapException) {
                ex.printStackTrace()
            }

            return ""
        }

        override fun onProgressUpdate(vararg values: String) {
        }

        /**
         * Runs on the main thread after each task. Every finished task refreshes the whole list,
         * because the landmark's row position is not tracked.
         */
        override fun onPostExecute(s: String) {
            landMarkAdapter.notifyDataSetChanged()
        }
    }

    /**
     * initLandMarks must run here, before onViewCreated builds the adapter from landMarks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLandMarks()

        routeTask = RouteCalcTask()

        if (mActivity.house.latitude == null
            || mActivity.house.longitude == null
        ) {
            mActivity.house.area?.let {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_add_house_step2, container,
            false
        )
    }

    /**
     * mapView.onCreate has to receive the saved state before initMap reads mapView.map. On the
     * first view creation, initViews runs while geocoderSearch is still null, so the
     * geocodeAddress calls fired by its text restores send nothing. initMap geocodes afterwards if
     * the house has no coordinates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapView.onCreate(savedInstanceState)

        initViews()
        initMap()
    }

    /**
     * Wires the dialog, the list and the text fields to mActivity.house, then restores saved
     * values into the fields. The watchers are attached before setText, so restoring also runs
     * them.
     */
    private fun initViews() {
        cityChooseDialog = CityChooseDialog()

        val area = mActivity.house.area
        // The three strings after the title are the stored province, city and district, passed as
        // the dialog's initial selection, or empty strings when the house has no area yet.
        cityChooseDialog.configure(mActivity,
            "请选择房源位置",
            if (area == null) "" else area.province!!,
            if (area == null) "" else area.city!!,
            if (area == null) "" else area.district!!,
            true,
            true,
            object : CityChooseDialog.CityChooseCallback {
                override fun onCitySelected(
                    dialog: CityChooseDialog,
                    province: String,
                    city: String,
                    district: String
                ) {
                    // An empty city is rejected with a toast, and the house keeps its previous
                    // area. The dialog is dismissed in both cases.
                    if (city.isEmpty()) {
                        mActivity.showToast("无效城市，请重新选择")
                    } else {
                        // A missing area is created on the first valid selection. After that,
                        // geocoding, the label and the button state are refreshed from the new
                        // area.
                        if (mActivity.house.area == null) {
                            mActivity.house.area = District()
                        }
                        val area = mActivity.house.area!!
                        area.province = province
                        area.city = city
                        area.district = district
                        geocodeAddress()
                        updateDistrictText()
                        checkNextStop()
                    }
                    cityChooseDialog.dismiss()
                }
            })

        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        landMarksRecyclerView.layoutManager = layoutManager
        landMarkAdapter = LandMarkAdapter(landMarks)
        landMarksRecyclerView.adapter = landMarkAdapter

        districtTextView.setOnClickListener {
            cityChooseDialog.show(mActivity.supportFragmentManager, "CityChooseDialog")
        }

        addressEdittView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The text is stored and geocoded when it is empty or differs from the stored street.
            // Text equal to the stored street, as when the saved value is restored below, skips
            // both steps. checkNextStop runs on every change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s!!.toString().trim()
                if (text.isEmpty() || text != mActivity.house.street) {
                    mActivity.house.street = text
                    geocodeAddress()
                }
                checkNextStop()
            }

        })

        estateEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same rule as the street field, applied to estate.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s!!.toString().trim()
                if (text.isEmpty() || text != mActivity.house.estate) {
                    mActivity.house.estate = text
                    geocodeAddress()
                }
                checkNextStop()
                Logger.log(TAG, "estate" + s.toString())
            }

        })

        buildingEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same rule as the street field, applied to building.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s!!.toString().trim()
                if (text.isEmpty() || text != mActivity.house.building) {
                    mActivity.house.building = text
                    geocodeAddress()
                }
                checkNextStop()
            }
        })

        recommendCodeEdittView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The invitation code is stored on every change, without geocoding and without
            // affecting the next button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s!!.toString().trim()
                mActivity.house.invitationCode = text
            }
        })

        // Only non-empty saved values are written back, so an empty saved value fires no watcher.
        val street = mActivity.house.street
        if (!street.isNullOrEmpty()) {
            addressEdittView.setText(street)
        }

        val estate = mActivity.house.estate
        if (!estate.isNullOrEmpty()) {
            estateEditView.setText(estate)
        }

        val building = mActivity.house.building
        if (!building.isNullOrEmpty()) {
            buildingEditView.setText(building)
        }

        updateDistrictText()
        updateEditableState()
        checkNextStop()

        // Saving is left to the activity. The button is enabled and clickable only while
        // checkNextStop finds the location complete.
        nextSetpButton.setOnClickListener {
            mActivity.saveHouse()
        }
    }

    /**
     * Example: publishStatus 3 disables the three text fields and the district label, while null
     * or 2 leaves them editable. It is called only from initViews, so a later status change needs
     * another call.
     */
    private fun updateEditableState() {
        // 发布状态大于2时位置信息不可编辑
        (mActivity.house.publishStatus != null && mActivity.house.publishStatus!! > 2).let {
            addressEdittView.apply {
                isEnabled = !it
                isFocusable = !it
            }
            estateEditView.apply {
                isEnabled = !it
                isFocusable = !it
            }
            buildingEditView.apply {
                isEnabled = !it
                isFocusable = !it
            }
            districtTextView.apply {
                isClickable = !it
                isEnabled = !it
            }
        }
    }

    /**
     * Shows the name part of area.city followed by the name part of area.district. Both are stored
     * as "code|name", so "A|X" and "B|Y" display "XY".
     */
    private fun updateDistrictText() {
        mActivity.house.area?.let {
            val province = it.city?.split("|")?.get(1)
            val city = it.district?.split("|")?.get(1)
            districtTextView.text = province + city
        }
    }

    /**
     *  检查小区和地址是否已输入
     */
    override fun checkNextStop() {
        // Copies only the ticked landmarks into a new list on the house. With an empty list, the
        // house's landmarks are left untouched.
        if (landMarks.isNotEmpty()) {
            mActivity.house.landmarks = landMarks.filter { it.isCheck }.toMutableList()
        }

        val house = mActivity.house
        // The step counts as complete only when an area exists and street, building and estate are
        // all non-empty; the invitation code is not required.
        val canGotoNext = mActivity.house.area != null && !house.street.isNullOrEmpty()
                && !house.building.isNullOrEmpty() && !house.estate.isNullOrEmpty()

        nextSetpButton.apply {
            isEnabled = canGotoNext
            isClickable = canGotoNext
        }
    }

    /**
     * Restores the landmarks saved on the house, taking the house's list itself rather than a
     * copy, and ticks every entry.
     */
    fun initLandMarks() {
        landMarks = mActivity.house.landmarks ?: mutableListOf()
        landMarks.forEach { it.isCheck = true }
    }

    /**
     * 初始化AMap对象
     */
    private fun initMap() {
        // Guarded so the listeners, the geocoder and the initial camera move are set up only once
        // per fragment instance.
        if (!::aMap.isInitialized) {
            aMap = mapView.map
            aMap.setLocationSource(this)// 设置定位监听

            aMap.setOnCameraChangeListener(this)
            aMap.uiSettings.isMyLocationButtonEnabled = false
            aMap.uiSettings.isZoomGesturesEnabled = false
            aMap.uiSettings.isZoomControlsEnabled = false
            aMap.isMyLocationEnabled = false// 隐藏定位层

            // Tapping the map opens LocationMapActivity with the house. A "location" result comes
            // back through onActivityResult under request code 789.
            aMap.setOnMapClickListener {
                val intent = Intent(mActivity, LocationMapActivity::class.java)
                intent.putExtra(houseExtraKey, mActivity.house)
                startActivityForResult(intent, 789)
            }

            geocoderSearch = GeocodeSearch(mActivity.baseContext)

            geocoderSearch?.setOnGeocodeSearchListener(this)

            // Saved coordinates only centre the camera; no landmark search starts here. Without
            // coordinates, an existing area is geocoded to find them, and they then go through
            // moveToLocation.
            if (mActivity.house.latitude != null && mActivity.house.longitude != null) {
                aMap.moveCamera(
                    CameraUpdateFactory
                        .newLatLngZoom(
                            LatLng(mActivity.house.latitude!!, mActivity.house.longitude!!),
                            DEFAULT_ZOOM
                        )
                )
            } else {
                mActivity.house.area?.let {
                    geocodeAddress()
                    Logger.log(TAG, "没有经纬度，根据位置确认经纬度")
                }
            }
        }

    }

    /**
     * Builds a place name from the name parts of area.city and area.district plus street, estate
     * and building, and geocodes it asynchronously; the answer arrives in onGeocodeSearched. It
     * returns without querying when the city or either name part is missing.
     */
    fun geocodeAddress() {
        if (mActivity.house.area?.city.isNullOrEmpty()) return

        val city = mActivity.house.area?.city?.split("|")?.get(1)
        val district = mActivity.house.area?.district?.split("|")?.get(1)
        if (city.isNullOrEmpty() || district.isNullOrEmpty()) return

        val address = mActivity.house.street
        val estate = mActivity.house.estate
        val building = mActivity.house.building
        // Estate and building are added only when street and estate are both set. Example: city
        // name X, district name Y, street S, estate E and building B give "XYSEB"; with an empty
        // street the name is just "XY".
        val estateStr = if (estate.isNullOrEmpty()) "" else estate + building.orEmpty()
        val addressStr = if (address.isNullOrEmpty()) "" else address + estateStr
        val locationName = city + district + addressStr

        // The code part before "|" in area.city selects the city for the query.
        val cityCode = mActivity.house.area?.city?.split("|")?.get(0)
        // 缺少城市编码时默认使用010
        val query =
            GeocodeQuery(locationName, if (cityCode.isNullOrEmpty()) "010" else cityCode)
        geocoderSearch?.getFromLocationNameAsyn(query)
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    /**
     * Redraws the single marker at the camera centre whenever the camera settles, so the marker
     * follows moveToLocation and location fixes.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        position?.target?.let {
            showMarker(it.latitude, it.longitude)
        }
    }

    /**
     * Returning true consumes marker taps, so the map does no default handling of them.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }

    /**
     * 定位回调
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // Fixes are used only while the source is active, and errorCode 0 means success. A fix
        // moves the camera and the marker only; the house coordinates and the landmarks stay
        // unchanged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                Logger.log(TAG, com.google.gson.Gson().toJson(amapLocation).toString())
                val location = LatLng(amapLocation.latitude, amapLocation.longitude)
                aMap.moveCamera(
                    CameraUpdateFactory
                        .newLatLngZoom(location, DEFAULT_ZOOM)
                )
                showMarker(amapLocation.latitude, amapLocation.longitude)

            } else {
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e(TAG, errText)

            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // Builds the client only when none exists. It is configured for a single high-accuracy
        // fix, delivered to onLocationChanged.
        mListener = listener
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(mActivity)
            mLocationOption = AMapLocationClientOption()
            // 单次定位
            mLocationOption?.setOnceLocation(true)
            // 设置定位监听
            mlocationClient?.setLocationListener(this)
            // 设置为高精度定位模式
            mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            mLocationOption?.setOnceLocation(true)
            // 设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Stops and releases the client and drops the reference, so the next activate creates a
        // fresh one.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }

    /**
     * Clears every overlay before adding, so at most one marker is on the map. The marker icon is
     * an 80 dp view centred on the point by the 0.5 anchor.
     */
    private fun showMarker(lat: Double, lng: Double) {
        aMap.clear()

        val view = View(mActivity)
        view.layoutParams =
                ViewGroup.LayoutParams(activity!!.dip(80), activity!!.dip(80))
        view.setBackgroundResource(R.drawable.map_marker)

        val options =
            MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(LatLng(lat, lng))
                    .anchor(0.5f, 0.5f).draggable(true)

        aMap.addMarker(options)

        Logger.log(TAG, "add marker:" + options.position)
    }

    /**
     * Only a successful search with at least one address is used, and its first address becomes
     * the house position through moveToLocation. Other result codes are ignored.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.geocodeAddressList != null &&
                        result.geocodeAddressList.size > 0
            ) {
                val address = result.geocodeAddressList[0]
                val point = address.latLonPoint

                moveToLocation(LatLng(point.latitude, point.longitude))
            }
        }
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }

    // 按照type依次查询
    private fun searchLandMarks() {
        // Clearing and refreshing first empties the list shown for the previous location, even
        // when no search follows.
        landMarks.clear()
        // reset all check

        for (i in checkedStates.indices) {
            checkedStates[i] = false
        }

        landMarkAdapter.notifyDataSetChanged()

        // Without coordinates nothing is searched, and the list stays empty.
        if (mActivity.house.longitude == null || mActivity.house.latitude == null) return

        poiPageNum = 0

        // Despite the name, this holds the name part of area.city, or an empty string when there
        // is none; it limits each query's city.
        val province = mActivity.house.area?.city?.let {
            if (it.isNotEmpty()) it.split("|")[1] else ""
        } ?: ""
        // Sends one asynchronous query per type, two results each, within a 50000 radius of the
        // house. Callbacks may arrive in any order; the comparator regroups the rows.
        for (type in LandMarkType.values()) {
            val query = PoiSearch.Query(type.name, type.queryCodes, province)
            query.pageSize = 2
            query.pageNum = poiPageNum
            val searchTarget =
                LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)
            val poiSearch = PoiSearch(mActivity, query)
            poiSearch.setOnPoiSearchListener(this)
            // 搜索区域为以房源位置为圆心、半径50000米的范围
            poiSearch.bound = PoiSearch.SearchBound(searchTarget, 50000, true)
            poiSearch.searchPOIAsyn()
        }
    }

    /**
     * Asks for up to five 商圈 POIs around the house, and onPoiSearched keeps only the first one's
     * businessArea. It needs non-null coordinates, which moveToLocation sets just before calling
     * it.
     */
    private fun searchBusinessArea() {
        val province = mActivity.house.area?.city?.let {
            if (it.isNotEmpty()) it.split("|")[1] else ""
        } ?: ""

        val query = PoiSearch.Query("商圈", businessAreaCode, province)
        query.pageSize = 5
        query.pageNum = 0
        val poiSearch = PoiSearch(mActivity, query)
        poiSearch.setOnPoiSearchListener(this)
        val searchTarget =
            LatLonPoint(mActivity.house.latitude!!, mActivity.house.longitude!!)
        poiSearch.bound = PoiSearch.SearchBound(searchTarget, 50000, true)

        poiSearch.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {

        // The route search is created on the first callback, before any RouteCalcTask is started
        // below, because those tasks call through it.
        routeSearch ?: run {
            routeSearch = RouteSearch(mActivity.baseContext)
        }

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result!!.query != null) {
                // A late result searched around an earlier location is dropped, so it neither
                // fills the list reset for the new location nor blocks that location's results.
                val center = result.bound?.center
                if (center?.latitude != mActivity.house.latitude || center?.longitude != mActivity.house.longitude) return
                val query = result!!.query

                // The keyword tells the two kinds of query apart: 商圈 updates the business area,
                // and any other keyword is looked up as a LandMarkType.
                when (query.queryString) {
                    "商圈" -> {
                        val poiItems = result.pois
                        Logger.log(TAG, "poiItems:" + com.google.gson.Gson().toJson(poiItems).toString())
                        if (poiItems != null && poiItems.size > 0) {
                            Logger.log(TAG, "设置商圈businessArea：" + poiItems[0].businessArea)
                            mActivity.house.businessArea = poiItems[0].businessArea
                        }
                    }
                    else -> {
                        val type = LandMarkType.indexOfName(query.queryString)
                        // Type -1 (an unknown keyword) and types already filled are skipped.
                        if (type >= 0 && !checkedStates[type]) {
                            this.poiResult = result!!
                            val poiItems = poiResult?.pois
                            Logger.log(
                                TAG,
                                "poiItems:" + com.google.gson.Gson().toJson(poiItems).toString()
                            )

                            if (poiItems != null && poiItems.size > 0) {
                                for (item in poiItems) {
                                    // Results farther than 50000 are dropped, matching the search
                                    // radius.
                                    if (item.distance < 50000) {
                                        val typeDescriptionTextResId =
                                            LandMarkType.findByName(query.queryString)?.nameResId
                                        val typeDescriptionText =
                                            if (typeDescriptionTextResId != null) getString(
                                                typeDescriptionTextResId
                                            ) else null

                                        val landMark =
                                            LandMark(
                                                item.title, item.direction, typeDescriptionText,
                                                item.latLonPoint.latitude, item.latLonPoint
                                                .longitude, item.distance
                                            )

                                        // orderBy is the type position, so after sorting, all rows
                                        // of the first type come before those of the second. Each
                                        // row starts ticked and, when it has a distance, gets its
                                        // own RouteCalcTask; without a distance its description
                                        // stays null.
                                        landMark.orderBy = type
                                        landMark.isCheck = true
                                        landMark.distance?.let {
                                            RouteCalcTask().execute(landMark)
                                        } ?: run { landMark.description = null }

                                        landMarks.add(landMark)
                                        if (landMarks.size > 1) {
                                            landMarks.sortWith(LandMarkOrderComparator())
                                        }
                                    }
                                }
                                Logger.log(
                                    TAG,
                                    "landMarks changed:" + com.google.gson.Gson().toJson(landMarks)
                                        .toString()
                                )

                                landMarkAdapter.notifyDataSetChanged()

                                // The type is marked only after a non-empty page was added, so an
                                // empty page leaves the type open for another callback.
                                checkedStates[type] = true
                            }
                        }
                    }
                }
            } else {
                Logger.log(TAG, "poi" + poiResult?.query?.queryString + " 没有搜索结果")
            }
        } else {
            Logger.log(TAG, "poi rcode:" + rCode + " ")
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only the result of the map screen started from initMap, and only when that
        // screen returned a LatLng under "location".
        if (requestCode == 789 && resultCode == Activity.RESULT_OK && data != null &&
                    data.hasExtra("location")) {
            data.getParcelableExtra<LatLng>("location")?.let {
                moveToLocation(it)
            }
        }
    }

    /**
     * The coordinates are written before the searches because both searches use them as their
     * search centre.
     */
    private fun moveToLocation(position: LatLng) {
        mActivity.house.latitude = position.latitude
        mActivity.house.longitude = position.longitude

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM))

        searchLandMarks()
        searchBusinessArea()
    }

    /**
     * Both attach callbacks set mActivity when the host is AddOrEditHouseActivity; this overload
     * acts only below API level M.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity is AddOrEditHouseActivity) {
                mActivity = activity
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is AddOrEditHouseActivity) {
            mActivity = context
        }
    }

    /**
     * The map view gets the fragment's lifecycle through these callbacks, and gets
     * mapView.onCreate from onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows a title, the route description and a tick box for each landmark. It keeps a reference
     * to landMarks, so in-place changes appear after notifyDataSetChanged.
     */
    inner class LandMarkAdapter(private val dataList: List<LandMark>) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(mActivity)
            val view = layoutInflater.inflate(
                R.layout.ic_house_landmark_list,
                landMarksRecyclerView, false
            )
            val holder = LandMarkViewHolder(view)
            return holder
        }

        override fun getItemCount() = dataList.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val model = dataList[position]
            if (holder is LandMarkViewHolder) {
                holder.titleView.text = model.title
                holder.descriptionView.text = model.description

                // A user tap updates the model and re-syncs house.landmarks through checkNextStop.
                // The listener is set before isChecked is assigned, and a programmatic check fires
                // no click listener, so binding never changes the model.
                holder.checkBox.setOnClickListener {
                    model.isCheck = (it as CheckBox).isChecked
                    checkNextStop()

                }
                holder.checkBox.isChecked = model.isCheck
            }
        }

        inner class LandMarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(com.norvomex.lib.getui.R.id.titleTextView)
            val descriptionView: TextView = itemView.findViewById(R.id.discriptTextView)
            val checkBox: CheckBox = itemView.findViewById(R.id.itemCheckBox)
        }
    }

    companion object {
        private val TAG = "AddHouseStep2Fragment"

        /**
         * Extra key under which the house is passed to LocationMapActivity.
         */
        private val houseExtraKey = "house"

        /**
         * Zoom level used for every camera move in this fragment.
         */
        private val DEFAULT_ZOOM = 18f

        fun getTag() = TAG

        /**
         * Creates the fragment with an empty arguments bundle; the house is read from the host
         * activity, not from the arguments.
         */
        fun newInstance(): AddHouseLocationFragment {
            return AddHouseLocationFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
