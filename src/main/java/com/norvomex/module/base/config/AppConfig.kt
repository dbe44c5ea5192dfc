/*
 * Holds the app's directory under external storage and Beijing, code 110000, as the default city.
 */
package com.norvomex.module.base.config

import android.os.Environment
import com.norvomex.module.base.model.CityCode

object AppConfig {
val baseDir: String = Environment.getExternalStorageDirectory().toString() + "/sample_guest/"

//默认为北京
private val defaultCity = CityCode("北京", "110000")

fun getDefaultCity() = defaultCity
}
