/*
 * Converts a longitude/latitude pair by a fixed offset formula and turns a map zoom level into
 * meters per pixel. Both are stateless companion functions, so no instance is needed.
 */
package com.norvomex.guest.convert

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Coordinate converter.
 */
class CoordinateConverter {
    companion object {

        /**
         * Returns [lng, lat], scaled and rotated slightly, then shifted by fixed offsets of 0.0065
         * and 0.006.
         */
        fun offsetCoordinates(originalLng: Double, originalLat: Double): DoubleArray {
            // 52.35987755982988 == PI * 3000.0 / 180.0
            val z = sqrt(originalLng * originalLng + originalLat * originalLat) + 0.00002 * sin(originalLat * 52.35987755982988)
            // The angle gets a small cosine wobble from longitude, just as the radius above gets a
            // sine wobble from latitude.
            val theta = Math.atan2(originalLat, originalLng) + 0.000003 * cos(originalLng * 52.35987755982988)
            val bdLng = z * cos(theta) + 0.0065
            val bdLat = z * sin(theta) + 0.006
            return doubleArrayOf(bdLng, bdLat)
        }

        fun metersPerPixel(level: Float): Double {
            val metersPerPixelAtLevel19 = 0.17275f
            // Each level below 19 doubles the scale, so level 18 gives 0.3455 and level 20 gives
            // 0.086375; fractional levels scale smoothly.
            return metersPerPixelAtLevel19 * 2.0.pow((19 - level).toDouble())
        }
    }
}
