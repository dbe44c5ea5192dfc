package com.norvomex.guest.ui.dialog

import com.b.a.c.a_2

/**
 * The internal constructor limits creation to this module; loadCityData creates one per parse.
 */
class ProvinceListToken internal constructor() : a_2<List<ProvinceData>>()
