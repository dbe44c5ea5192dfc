package com.norvomex.guest.convert

/** dp/px and screen width: the same helpers as module.base's DimensionUtils. */
typealias DensityUtil = com.norvomex.module.base.format.DimensionUtils
