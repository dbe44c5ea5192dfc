/*
 * Lets the user pick a house's position on an AMap map and returns it to the caller. On creation
 * it reads a House from the intent, builds a readable address from it, then positions the map in
 * one of three ways: from the stored coordinates, by geocoding that address, or by a one-time
 * device location fix. The camera-finish, location and geocode callbacks all write the shared
 * latLng and redraw a single pin. Save returns latLng as the "location" extra; the back button
 * cancels.
 */
package com.norvomex.guest.ui.booking.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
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
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.norvomex.guest.R
import com.norvomex.guest.convert.LatLngConverter
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.House
import kotlinx.android.synthetic.main.activity_location_map_house_add.*

@Suppress("DEPRECATION")
class LocationMapActivity : BaseActivity(),
    AMapLocationListener, AMap.OnCameraChangeListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    private val tag = "LocationMapActivity"

    private lateinit var aMap: AMap

    private var house = House()
    // Current picked point and the value handed back on save; it stays null until coordinates, a
    // geocode hit, a location fix or a camera stop supply one.
    private var latLng: LatLng? = null
    // Built by readHouseFromIntent; it is shown in the text view and used as the geocode query
    // text.
    private var address: String? = null
    //定位
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    // Created lazily in activate and nulled in deactivate, so each activation after a deactivate
    // starts a fresh client.
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    //搜索
    private var geocodeSearch: GeocodeSearch? = null

    //标志
    private var marker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_map_house_add)
        // The map view must receive the saved state before mapView.map is read in setupMap.
        mapView.onCreate(savedInstanceState)

        // This must run before setupViews. The title bar shows address, and setupMap reads house,
        // which stays a blank house when the intent has no "house" extra.
        readHouseFromIntent()

        setupViews()
    }

    fun readHouseFromIntent() {
        if (intent != null) {
            if (intent.hasExtra("house")) {
                house = intent.getParcelableExtra("house")
                val latitude = house.latitude
                val longitude = house.longitude
                if (latitude != null && longitude != null) {
                    latLng = LatLng(latitude, longitude)
                }
                house.let {
                    // Area fields are split on "|": index 1 is used for display text here, while
                    // setupMap uses index 0 of city as the geocode city.
                    val city = it.area?.city?.split("|")?.get(1)
                    val district = it.area?.district?.split("|")?.get(1)
                    // 每一级为空时，其后各级都不再拼接
                    val building = if (it.building.isNullOrEmpty()) "" else it.building
                    val estate = if (it.estate.isNullOrEmpty()) "" else it.estate + building
                    val street = if (it.street.isNullOrEmpty()) "" else it.street + estate
                    // Example: city "x|C", district "y|D", street "S", empty estate, building "B"
                    // gives estate "", street "S", address "CDS"; the building is dropped because
                    // estate is empty.
                    address = if (city.isNullOrEmpty()) "" else city + (if (district.isNullOrEmpty()) "" else district + street)
                }
            }
        }
    }

    private fun setupViews() {
        val titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel("房源位置")
        titleBar.showLeftButton()
        titleBar.getLeftButton().setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        addressTextView.text = address

        // latLng may still be null here, in which case a null "location" extra is returned with
        // RESULT_OK.
        saveButton.setOnClickListener {
            val intent = Intent()
            intent.putExtra("location", latLng)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        setupMap()
    }

    private fun setupMap() {
        // Guard so a repeated call reuses the existing map object instead of reading it again.
        if (!::aMap.isInitialized) {
            aMap = mapView.map
        }

        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)

        // Registers this activity as the location provider; the map calls activate once
        // isMyLocationEnabled is set to true below.
        aMap.setLocationSource(this)
        aMap.setOnCameraChangeListener(this)
        aMap.uiSettings.isMyLocationButtonEnabled = false
        aMap.uiSettings.isRotateGesturesEnabled = false
        //先查找是否有经纬度，有则直接移动地图到经纬度
        //若没有经纬度则查找地址
        //若没有地址，则定位
        val latitude = house.latitude
        val longitude = house.longitude
        if (latitude != null && longitude != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15f))
            Logger.log(tag, "直接移动:$latitude,$longitude")
            updateMarker()
        }else{
            if (house.area == null || address.isNullOrEmpty()) {
                aMap.isMyLocationEnabled = true
                // latLng is normally null on this path, so this only clears the map until a fix
                // arrives.
                updateMarker()
            } else {
                val cityCode = address
                val cityName = house.area?.city?.split("|")?.get(0)
                // The non-null assertion holds because the branch above is only taken when address
                // is null or empty.
                searchAddress(cityCode!!, cityName)
                updateMarker()
            }
        }
    }

    //更新标志
    private fun updateMarker() {
        // Clearing all overlays first keeps exactly one pin on the map.
        aMap.clear()
        if (latLng != null) {
            val view = ImageView(this)
            view.setImageResource(R.drawable.vector_map_pin)
            val option = MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(latLng)
            marker = aMap.addMarker(option)
        }
    }

    //AMap.OnCameraChangeListener

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // The pin and the saved result follow wherever the user leaves the map centre.
        latLng = cameraPosition?.target
        if (latLng != null) {
            updateMarker()
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {}

    //AMapLocationListener

    override fun onLocationChanged(location: AMapLocation?) {
        // Fixes that arrive after deactivate has nulled the listener are ignored.
        if (locationListener != null && location != null) {
            // Only error code 0 moves the map; any other code is only logged and latLng is left
            // unchanged.
            if (location.errorCode == 0) {
                latLng = LatLng(location.latitude, location.longitude)
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15f))
                Logger.log(tag, "定位成功：$latLng")
            } else {
                val errorText = "定位失败," + location.errorCode + ": " + location.errorInfo
                Log.e(tag, errorText)
            }
        }
    }

    //LocationSource

    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        locationListener = listener

        // The client and options are built only once per activation; isOnceLocation requests a
        // single fix rather than continuous updates.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationOption?.isOnceLocation = true
            locationClient?.setLocationListener(this)
            locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }
    }

    //OnGeocodeSearchListener

    fun searchAddress(name: String, cityName: String?) {
        // A null or empty city name falls back to a fixed code; otherwise the city name itself
        // serves as the city argument.
        val cityCode = when (cityName) {
            null, "" -> "010"
            else -> cityName
        }
        val query = GeocodeQuery(name, cityCode)
        Logger.log(tag, "查找地址：$name, cityCode")
        geocodeSearch?.getFromLocationNameAsyn(query)
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
    }

    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first match is used; an empty or null list leaves the map and latLng
            // unchanged.
            if (result != null && result.geocodeAddressList != null && result.geocodeAddressList.size > 0) {
                val addr: GeocodeAddress = result.geocodeAddressList[0]
                // The geocoder's LatLonPoint is converted to a map LatLng before moving the camera
                // and before storing it.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLngConverter.convert(addr.latLonPoint), 15f))
                latLng = LatLngConverter.convert(addr.latLonPoint)
                Logger.log(tag, "解析经纬度成功：$latLng")
                updateMarker()
            }
        }
    }

    // Stops and releases the client and drops it, so a later activate builds a new one.
    override fun deactivate() {
        locationListener = null
        locationClient?.stopLocation()
        locationClient?.onDestroy()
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
        // Releases the client if deactivate has not already done so.
        locationClient?.onDestroy()
    }

    // Forwards the bundle so the map view can keep its own state across recreation.
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    companion object

}
