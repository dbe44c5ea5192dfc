/*
 * Shows a bottom-anchored dialog with up to three wheel pickers for province, city and district,
 * filled from a JSON asset parsed into ProvinceData. configure must run before the view is
 * created, because it stores the initial entries, visibility flags and callback and loads
 * dataList, which onCreateView reads. The wheels show only the display part after the bar, and
 * each wheel's listener refills the wheels below it and updates the selected fields. On confirm
 * the selections are mapped back to full entries, passed to the callback, then stripped back to
 * display names.
 */
package com.norvomex.guest.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.module.base.util.Logger
import kotlinx.android.synthetic.main.dialog_city_picker.view.*
import java.nio.charset.Charset

class CityChooseDialog : DialogFragment() {
    /**
     * Receives the confirmed choice as full data entries; city and district arrive empty when
     * hidden or unavailable.
     */
    interface CityChooseCallback {
        fun onCitySelected(dialog: CityChooseDialog, province: String, city: String, district: String)
    }

    private lateinit var myContext: Context
    private var title = ""

    /**
     * Hold display names while the user picks; matchSelection swaps them for full entries only
     * around the callback.
     */
    private var selectedProvince = ""
    private var selectedCity = ""
    private var selectedDistrict = ""

    /**
     * Full entries used to preselect wheel positions; they must equal the stored names exactly,
     * including the part before the bar.
     */
    private var initProvince = ""
    private var initCity = ""
    private var initDistrict = ""
    private var showCity = true
    private var showDistrict = true

    /**
     * Set by configure; since it is lateinit, reading it before configure throws.
     */
    private lateinit var dataList: List<ProvinceData>
    private lateinit var myCallback: CityChooseCallback


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.dialog_city_picker, container, false)

        if (title.length > 0) {
            view.titleTextView.text = title
        }
        var provinces = getProvinceNames()

        view.provinceWheelView.setData(provinces)

        if (initProvince.length > 0) {
            // findProvinceIndex compares full entries and falls back to 0 when nothing matches.
            view.provinceWheelView.setSelectedItemPosition(findProvinceIndex())
        } else {
            view.provinceWheelView.setSelectedItemPosition(0)
        }

        // Seeds the province selection so confirming without scrolling still yields a value.
        selectedProvince = provinces.get(view.provinceWheelView.selectedItemPosition)

        // Changing province resets city and district to the first entries of the new province, or
        // clears both when it has no cities; for cities [X, Y] the city wheel shows X and X's
        // districts.
        view.provinceWheelView.setOnItemSelectedListener { _, data, _ ->
                selectedProvince = data.toString()

                var cities = findCityNames(selectedProvince)
                if (!cities.isEmpty()) {
                    view.cityWheelView!!.setData(cities)
                    view.cityWheelView!!.setSelectedItemPosition(0)
                    selectedCity = cities[0]

                    var districts = findDistrictNames(selectedProvince, selectedCity)
                    if (!districts.isEmpty()) {
                        view.districtWheelView!!.setData(districts)
                        view.districtWheelView!!.setSelectedItemPosition(0)
                        selectedDistrict = districts[0]
                    } else {
                        view.districtWheelView!!.setData(ArrayList<String>())
                        selectedDistrict = ""
                    }
                } else {
                    view.cityWheelView!!.setData(ArrayList<String>())
                    view.districtWheelView!!.setData(ArrayList<String>())
                    selectedCity = ""
                    selectedDistrict = ""
                }

        }

        if (showCity) {
            // findCityIndex searches the cities of initProvince, which is the province just
            // selected when it was found.
            var cities = findCityNames(provinces[view.provinceWheelView.selectedItemPosition])

            view.cityWheelView.setData(cities)
            if (initCity.length > 0) {
                view.cityWheelView.setSelectedItemPosition(findCityIndex())
            } else {
                view.cityWheelView.setSelectedItemPosition(0)
            }

            // Guards against a province with no cities, where indexing would fail.
            selectedCity = if (!cities.isEmpty()) cities[view.cityWheelView.selectedItemPosition] else ""

            // Only the district wheel is refilled here; selectedProvince already tracks the
            // province wheel.
            view.cityWheelView!!.setOnItemSelectedListener { _, data, _ ->
                    selectedCity = data.toString()

                    var districts = findDistrictNames(selectedProvince, selectedCity)
                    if (!districts.isEmpty()) {
                        view.districtWheelView.setData(districts)
                        view.districtWheelView!!.setSelectedItemPosition(0)
                        selectedDistrict = districts.get(view.districtWheelView!!.selectedItemPosition)
                    } else {
                        view.districtWheelView.setData(ArrayList<String>())
                        selectedDistrict = ""
                    }

            }
        } else {
            view.cityWheelView.visibility = View.GONE
        }

        // Districts appear only together with cities, since they depend on the selected city.
        if (showCity && showDistrict) {
            // An empty city skips the lookup, because findDistrictNames falls back to the first
            // province's first city for empty arguments.
            var districts = if (selectedCity.isEmpty()) ArrayList<String>() else findDistrictNames(selectedProvince, selectedCity)

            view.districtWheelView.setData(districts)
            if (initDistrict.length > 0) {
                view.districtWheelView.setSelectedItemPosition(findDistrictIndex())
            } else {
                view.districtWheelView.setSelectedItemPosition(0)
            }

            selectedDistrict = if (!districts.isEmpty()) districts[view.districtWheelView.selectedItemPosition] else ""

            view.districtWheelView!!.setOnItemSelectedListener { _, data, _ ->
                selectedDistrict = data.toString()
            }
        } else {
            view.districtWheelView.visibility = View.GONE
        }

        view.completedCitySelectedButton!!.setOnClickListener {
            // Confirming requires a province; otherwise a toast is shown and the dialog stays
            // open.
            if (selectedProvince.length > 0) {
                matchSelection()
                // Hidden wheels can still hold values set by the province listener, so those
                // values are cleared before the callback.
                if (!showCity) {
                    selectedCity = ""
                    selectedDistrict = ""
                }
                if (!showDistrict) {
                    selectedDistrict = ""
                }
                myCallback.onCitySelected(this, selectedProvince, selectedCity, selectedDistrict)

                // Restores display names so later taps and listener lookups compare against the
                // wheel text again; index 1 needs a bar in each value.
                selectedProvince = selectedProvince.split("|")[1]
                if (selectedCity.length > 0) {
                    selectedCity = selectedCity.split("|")[1]
                }
                if (selectedDistrict.length > 0) {
                    selectedDistrict = selectedDistrict.split("|")[1]
                }
            } else {
                Toast.makeText(activity, "至少要选择一个省份", Toast.LENGTH_SHORT).show()
            }

        }

        view.closeCityPickerButton!!.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val dialog = getDialog()
        val window = dialog.window
        // Must run before super.onActivityCreated, which sets the dialog's content view; a window
        // feature cannot be requested after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // Transparent background, full width and bottom gravity make the picker sit along the
        // bottom edge of the screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.BOTTOM
    }

    /**
     * Empty initial values leave any previously configured ones in place, while the selections are
     * always reset.
     */
    fun configure(context: Context, title: String, initProvince: String, initCity: String, initDistrict: String, showCity: Boolean, showDistrict: Boolean, myCallback: CityChooseCallback) {
        this.selectedProvince = ""
        this.selectedCity = ""
        this.selectedDistrict = ""
        this.showCity = showCity
        this.showDistrict = showDistrict
        Logger.log("CityChooseDialog", "初始省市区" + this.selectedProvince + " " + this.selectedCity + " " + this.selectedDistrict)
        this.myContext = context
        this.title = title
        if (initProvince.length > 0) {
            this.initProvince = initProvince
        }
        if (initCity.length > 0) {
            this.initCity = initCity
        }
        if (initDistrict.length > 0) {
            this.initDistrict = initDistrict
        }
        this.myCallback = myCallback
        loadCityData()
    }

    private fun loadCityData() {
        dataList = Gson().fromJson(loadCityJson(), ProvinceListToken().type)
    }

    /**
     * Takes the part after the first bar of each province entry, up to any next bar, e.g. a name
     * "A|B" yields "B".
     */
    private fun getProvinceNames() = dataList.map { it.name!!.split("|")[1] }.toList()

    /**
     * Matches by display name; no match gives an empty list, and with several matches the last
     * wins because the loop doesn't stop. An empty province falls back to the first province.
     */
    private fun findCityNames(province: String): List<String> {
        var res: List<String> = ArrayList()
        if (province.length > 0) {
            for (p in dataList) {
                if (p.name!!.split("|")[1] == province) {
                    res = p.city!!.map { it.name!!.split("|")[1] }
                }
            }
        } else {
            res = dataList.get(0).city!!.map { it.name!!.split("|")[1] }
        }
        return res
    }

    /**
     * Same lookup one level down; the break leaves only the city loop, so the province loop keeps
     * going. Empty arguments fall back to the first city of the first province.
     */
    private fun findDistrictNames(province: String, city: String): List<String> {
        var res: List<String> = ArrayList()
        if (province.length > 0 && city.length > 0) {
            for (p in dataList) {
                if (p.name!!.split("|")[1] == province) {
                    for (c in p.city!!) {
                        if (c.name!!.split("|")[1] == city) {
                            res = c.district!!.map { it!!.split("|")[1] }
                            break
                        }
                    }
                }
            }
        } else {
            res = dataList.get(0).city!!.get(0).district!!.map { it!!.split("|")[1] }
        }
        return res
    }

    // Replaces the selected display names with the full "code|name" entries from the data
    private fun matchSelection() {
        // Returns early only once a district matches; after a province or city match, the
        // remaining entries are still scanned but cannot equal the now-full names.
        for (p in dataList) {
            if (p.name!!.split("|")[1] == selectedProvince) {
                selectedProvince = p.name!!

                if (selectedCity.length > 0) {
                    for (c in p.city!!) {
                        if (c.name!!.split("|")[1] == selectedCity) {
                            selectedCity = c.name!!

                            if (selectedDistrict.length > 0) {
                                for (d in c.district!!) {
                                    if (d.split("|")[1] == selectedDistrict) {
                                        selectedDistrict = d
                                        return
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
    }

    /**
     * Compares full entries, not display names; returns 0 when unset or absent so the wheel starts
     * at the top.
     */
    private fun findProvinceIndex(): Int {
        if (initProvince.length > 0) {
            for ((index, p) in dataList.withIndex()) {
                if (p.name!! == initProvince) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * Searches only within initProvince; returns 0 when the province or city is not found.
     */
    private fun findCityIndex(): Int {
        if (initCity.length > 0) {
            for (p in dataList) {
                if (p.name!! == initProvince) {
                    for ((index, c) in p.city!!.withIndex()) {
                        if (c.name == initCity) {
                            return index
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Searches only within initProvince and initCity, returning 0 when any level is missing.
     */
    private fun findDistrictIndex(): Int {
        if (initDistrict.length > 0) {
            for (p in dataList) {
                if (p.name == initProvince) {
                    for (c in p.city!!) {
                        if (c.name == initCity) {
                            for ((index, d) in c.district!!.withIndex()) {
                                if (d == initDistrict) {
                                    return index
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0
    }

    private fun loadCityJson(): String {
        val stream = myContext.assets.open("city.json")
        // Sizes the buffer from available() and decodes with the platform default charset, so the
        // asset's encoding must match the device default.
        val buffer = ByteArray(stream.available())
        stream.read(buffer)

        val charset = Charset.defaultCharset()

        return String(buffer, charset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
