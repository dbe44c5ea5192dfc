/*
 * Shows a booking's property as a pin on an AMap map and takes one location fix of the user as the
 * start point for navigation. onCreate reads the booking from the intent into navigationData as
 * the destination. The title bar setup then calls initMap, which centres the camera and adds the
 * pin. Enabling my-location makes the map call activate, which starts a single high-accuracy
 * request; a successful result fills navigationData's start coordinates. Tapping the info window
 * passes navigationData to a navigation chooser dialog, so its start fields stay unset until a fix
 * has succeeded.
 */
package com.norvomex.guest.ui.booking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.guest.data.model.NavigationData
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.dialog.MapNavigationChooseDialog
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_location_map.*

class LocationMapActivity : BaseActivity(), AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,
        LocationSource {
    companion object {
    }

    // Taken from mapView.map in initMap; the isInitialized check keeps the existing instance if
    // initMap runs again.
    private lateinit var aMap: AMap
    // Set by activate and cleared by deactivate; onLocationChanged ignores results while it is
    // null.
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var addressMarker: Marker? = null
    private lateinit var booking: Booking
    // Shared state: initData fills the destination, onLocationChanged fills the start, and the
    // info-window click reads both.
    private lateinit var navigationData: NavigationData

    private val logTag = "LocationMapActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_map)
        // MapView needs every lifecycle call forwarded, including the ones in onResume, onPause,
        // onDestroy and onSaveInstanceState. This create call must come before initMap reads
        // mapView.map.
        mapView.onCreate(savedInstanceState)
        // Must run before initTitleBar, because initMap reads the booking's coordinates.
        initData()
        initTitleBar()
    }

    fun initData(){
        navigationData = NavigationData()
        navigationData!!.startName = "我的位置"
        navigationData!!.desName = "房源位置"

        // Callers must pass the booking under the key mBooking; the destination, the camera and
        // the pin all depend on it.
        if( intent != null && intent.hasExtra("mBooking") ){
            booking = intent.getParcelableExtra("mBooking")
            navigationData!!.desLat = booking!!.latitude
            navigationData!!.desLng = booking!!.longitude
            navigationData!!.cityName = booking.area?.city
        }
    }

    private fun initTitleBar(){
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).setTitleLabel("地图")
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).showLeftButton()

        // Map setup runs from here, so it happens once for each onCreate, after the layout is set.
        initMap()
    }

    private fun initMap(){
        if( !this::aMap.isInitialized ){
            aMap = mapView.map
        }
        // Registering as the location source before my-location is turned on below lets the map
        // hand its listener to activate.
        aMap.setLocationSource(this@LocationMapActivity)
        aMap.setOnCameraChangeListener(this@LocationMapActivity)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        aMap.isMyLocationEnabled = true
        aMap.setOnMarkerClickListener(this@LocationMapActivity)

        aMap.setOnInfoWindowClickListener(this)
        // Zoom 14, centred on the property rather than on the user.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(booking.latitude!!, booking.longitude!!), 14.0f)) // 设置放大级别

        aMap.setInfoWindowAdapter(this)

        addBookingMarker()
    }

    private fun addBookingMarker(){
        var option: MarkerOptions? = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.vector_map_pin))
        option!!.position(LatLng(booking.latitude!!, booking.longitude!!))
        option!!.title("房源位置")
        addressMarker = aMap.addMarker(option)
        // Opening the window right away makes the map request its view from getInfoWindow.
        addressMarker?.showInfoWindow()
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        Toast.makeText(this@LocationMapActivity, "您点击了Marker", Toast.LENGTH_LONG).show()

        // Returning true consumes the tap, so the map skips its default marker handling.
        return true
    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        Logger.log(logTag,  Gson().toJson(position).toString())
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun onInfoWindowClick(marker: Marker) {
        // navigationData is passed as it stands, so the start point is whatever the latest
        // successful fix set, or nothing yet.
        MapNavigationChooseDialog.newInstance(navigationData = navigationData).show(supportFragmentManager, MapNavigationChooseDialog.getTag())
    }

    override fun getInfoWindow(marker: Marker?): View? {
        // A non-null view here replaces the whole default window, so the null from getInfoContents
        // is not used.
        var infoWindow: View = LayoutInflater.from(this@LocationMapActivity.baseContext).inflate(R.layout.custom_info_window, null)
        // The address is only filled in and shown when area, street, estate and building are all
        // present.
        if( booking?.area != null && booking?.street != null && booking?.estate != null && booking?.building != null ){
            // Each of city and district keeps the part after its first pipe. For example,
            // "a|Shanghai" and "b|Pudong" give "ShanghaiPudong", followed directly by street,
            // estate and building with no separators.
            var address: String = booking.area?.city?.split("|")?.get(1) + booking.area?.district?.split("|")?.get(1) + booking!!.street + booking!!.estate + booking!!.building
            (infoWindow.findViewById(R.id.addressTextView) as TextView).text = address
            (infoWindow.findViewById(R.id.addressTextView) as TextView).visibility = View.VISIBLE
        }
        return infoWindow
    }

    override fun onCameraChange(position: CameraPosition?) {

    }


    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.errorCode == 0) {
                Logger.log(logTag,  Gson().toJson(amapLocation).toString())
                navigationData!!.startLat = amapLocation.latitude
                navigationData!!.startLng = amapLocation.longitude
            } else {
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e(logTag, errText)
            }
        }
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this@LocationMapActivity.locationListener = listener
        // The client is created only once. deactivate sets it back to null, so a later activate
        // builds a fresh one.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption!!.setOnceLocation(true)
            locationClient!!.setLocationListener(this)
            locationOption!!.setLocationMode(AMapLocationMode.Hight_Accuracy)
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.startLocation()
        }
    }

    override fun deactivate() {
        this@LocationMapActivity.locationListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        // Clearing the reference lets the next activate call build a new client.
        locationClient = null
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Also releases a client that deactivate has not already released.
        locationClient?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }
}
