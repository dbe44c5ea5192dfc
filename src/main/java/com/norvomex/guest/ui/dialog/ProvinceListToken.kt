/*
 * Captures the generic List<ProvinceData> type so Gson can parse the city list.
 */
package com.norvomex.guest.ui.dialog

import com.google.gson.reflect.TypeToken

class ProvinceListToken internal constructor() : TypeToken<List<ProvinceData>>()
