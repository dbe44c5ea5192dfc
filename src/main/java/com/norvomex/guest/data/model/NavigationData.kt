/*
 * Parcelable data model for a trip: a start point and a destination, each as latitude, longitude
 * and name, plus a city name; every field defaults to null.
 */
package com.norvomex.guest.data.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class NavigationData(
    var startLat: Double? = null,
    var startLng: Double? = null,
    var startName: String? = null,
    var desLat: Double? = null,
    var desLng: Double? = null,
    var desName: String? = null,
    var cityName: String? = null
) : BaseModel(), PaperParcelable {
    @Transient
    val somethingToExclude: Long = 10000
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationData> =
            PaperParcelNavigationData.CREATOR
    }
}
