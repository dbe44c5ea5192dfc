package com.norvomex.guest.ui.dialog

/**
 * A province of the asset city.json with its cities; names are "code|name".
 */
class ProvinceData(var name: String? = null, var city: List<CityData>? = null)

/**
 * A city of city.json with its districts ("code|name").
 */
class CityData(var name: String? = null, var district: List<String>? = null)
