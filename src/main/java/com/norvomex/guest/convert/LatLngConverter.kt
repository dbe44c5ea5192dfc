/*
 * Turns a search-service LatLonPoint into a map LatLng, copying latitude and longitude unchanged.
 */
package com.norvomex.guest.convert

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

class LatLngConverter {
    companion object {
        /** A search result's point as a map point. */
        fun convert(point: LatLonPoint): LatLng = LatLng(point.latitude, point.longitude)
    }
}
