/*
 * Holds one version record (platform, code, name, download URL and info text) and becomes an
 * Android Parcelable through the generated PaperParcelVersion creator.
 */
package com.norvomex.module.base.model

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Version(
    var platform: Int,
    var versionCode: String,
    var versionName: String,
    var downloadURL: String,
    var versionInfo: String
) : BaseModel(), PaperParcelable {
    /**
     * Marks the backing field transient for JVM serialization.
     */
    @Transient
    val somethingToExclude: Long = 10000

    /**
     * versionCode is inserted unchanged, e.g. "42" yields "guest_42.apk".
     */
    fun getAppVersionFileName(): String = "guest_$versionCode.apk"

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android requires to rebuild a
         * Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Version> =
            PaperParcelVersion.CREATOR
    }
}
