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
         * Returns [lat, lng], scaled and rotated slightly, then shifted by fixed offsets of 0.0065
         * and 0.006.
         */
        fun offsetCoordinates(originalLat: Double, originalLong: Double): DoubleArray {
            // 52.35987755982988 == PI * 3000.0 / 180.0
            val z = sqrt(originalLat * originalLat + originalLong * originalLong) + 0.00002 * sin(originalLong * 52.35987755982988)
            val theta = Math.atan2(originalLong, originalLat) + 0.000003 * cos(originalLat * 52.35987755982988)
            val bdLat = z * cos(theta) + 0.0065
            val bdLng = z * sin(theta) + 0.006
            return doubleArrayOf(bdLat, bdLng)
        }

        /**
         * Doubles with each zoom level below 19, for example level 19 gives 0.17275 and level 18
         * gives 0.3455.
         */
        fun metersPerPixel(level: Float): Double {
            val latitude = 0.17275f
            return latitude * 2.0.pow((19 - level).toDouble())
        }
    }
}
