/*
 * Parcelable data model for one navigation app: a name, a package, an installed flag and an
 * optional navigation URI.
 */
package com.norvomex.guest.data.model

import android.os.Parcelable
import com.norvomex.module.base.model.BaseModel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class NavigationApp(
    var name: String,
    var pkg: String,
    var installed: Boolean,
    var navigationUri: String? = null
) : BaseModel(), PaperParcelable {
    @Transient
    val somethingToExclude: Long = 10000

    companion object {
        /**
         * Exposed as a static field so Android's Parcel can find the creator; the creator comes
         * from PaperParcel's generated class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationApp> =
            PaperParcelNavigationApp.CREATOR
    }
}
