/*
 * Shows a full-screen city picker with the located city, a three-column grid of hot cities and a
 * vertical list of all cities. onCreate reads all three from the host's BaseApplication before
 * onCreateView builds the adapters from those lists. Tapping a hot city, a listed city or the
 * location row reports that city to the optional listener and then dismisses the dialog.
 */
package com.norvomex.guest.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.R
import com.norvomex.guest.convert.DensityUtil
import com.norvomex.guest.view.DividerItemDecoration
import com.norvomex.guest.view.GridSpacingDecoration
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.view.BaseIconFontTextView

class SingleCitySelectorDialog : DialogFragment() {

    companion object {
        /**
         * Returns the private TAG, which callers can use as the fragment tag and which this class
         * also uses for logging.
         */
        fun getTag(): String {
            return SingleCitySelectorDialog.TAG
        }

        /**
         * Creates a bare dialog; the city lists are read from the application in onCreate.
         */
        fun newInstance(dataIList: ArrayList<CityCode>): SingleCitySelectorDialog {
            val dialog = SingleCitySelectorDialog()
            return dialog
        }

        private const val TAG = "SingleCitySelector"
        private  const val KEY_DATA_LIST = "selector_data_list"
    }

    lateinit var myActivity: Activity
    /**
     * Assigned in loadCityData during onCreate, which runs before onCreateView reads the lists to
     * build the adapters.
     */
    lateinit var hotCityList: List<CityCode>
    lateinit var allCityList: List<CityCode>
    /**
     * Assigned in onCreateView each time the view is built.
     */
    lateinit var hotCityAdapter: SingleCitySelectorDialog.HotCityAdapter
    lateinit var allCityAdapter: SingleCitySelectorDialog.AllCityAdapter
    // 定位城市
    var selectedCity: CityCode? = null
    // 定位可用
    var hasLocation: Boolean = false

    interface OnCitySelectedListener {
        fun onCitySelected(cityCode: CityCode)
    }

    /**
     * Optional. With no listener, a tap only dismisses the dialog.
     */
    private var listener: OnCitySelectedListener? = null

    fun setListener(listener: OnCitySelectedListener?) { this.listener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.loadCityData()
    }

    private fun loadCityData() {
        // The host's application must be a BaseApplication and the fragment must be attached, or
        // this cast throws.
        val application = (activity?.application as BaseApplication)
        selectedCity = application.getLocationCity()
        allCityList = application.getCityCodes()
        hotCityList = application.getHotCities()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_single_city_selector, container, false)

        rootView.findViewById<BaseIconFontTextView>(R.id.leftButtonIcon).setOnClickListener({ dismiss() })
        if (selectedCity != null) {
            val locationCityTextView = rootView.findViewById<TextView>(R.id.locationCityTextView)
            locationCityTextView.text = selectedCity?.name
        }

        // 热门城市
        hotCityAdapter = HotCityAdapter(hotCityList)
        rootView.findViewById<RecyclerView>(R.id.hotCityRecyclerView).setHasFixedSize(true)
        rootView.findViewById<RecyclerView>(R.id.hotCityRecyclerView).adapter = hotCityAdapter
        // The grid has three columns, and GridSpacingDecoration takes the same span count of 3
        // plus a 15dp gap converted to pixels. Change both span values together.
        rootView.findViewById<RecyclerView>(R.id.hotCityRecyclerView).setLayoutManager(GridLayoutManager(getActivity(), 3))
        rootView.findViewById<RecyclerView>(R.id.hotCityRecyclerView).addItemDecoration(GridSpacingDecoration(3, DensityUtil.dpToPx(getActivity()!!, 15f), false))

        // 全部城市
        allCityAdapter = AllCityAdapter(allCityList)
        rootView.findViewById<RecyclerView>(R.id.allCityRecyclerView).setHasFixedSize(true)
        rootView.findViewById<RecyclerView>(R.id.allCityRecyclerView).adapter = allCityAdapter
        rootView.findViewById<RecyclerView>(R.id.allCityRecyclerView).setLayoutManager(LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false))
        rootView.findViewById<RecyclerView>(R.id.allCityRecyclerView).addItemDecoration(DividerItemDecoration(getActivity(), LinearLayout.VERTICAL))

        // 所在城市
        rootView.findViewById<LinearLayout>(R.id.locationLinearLayout).setOnClickListener {
            if (this.hasLocation) {
                this@SingleCitySelectorDialog.listener?.onCitySelected(this@SingleCitySelectorDialog.selectedCity!!)
                this@SingleCitySelectorDialog.dismiss()
            }
        }

        Log.d(TAG, "onCreateView")
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        this.dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        this.dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width and full height, with TOP gravity, on a transparent background. The title
        // feature has to be requested before super sets the content view.
        this.dialog.window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val layoutParams = this.dialog.window.attributes
        layoutParams.gravity = Gravity.TOP

        Log.d(TAG, "onActivityCreated")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        // If this instance is already added, it is dismissed first, so showing it again does not
        // add the same fragment twice.
        if (this.isAdded) {
            this.dismiss()
        }
        super.show(manager, tag)
    }

    /**
     * Keeps the host activity; onAttach runs before onCreate.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.myActivity = activity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds each city name to a row and reports the tapped city to the listener.
     */
    inner class AllCityAdapter(private val cities: List<CityCode>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_city_choose_item, viewGroup, false)
            return CityViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is SingleCitySelectorDialog.AllCityAdapter.CityViewHolder) {
                viewHolder.nameView.text = cities[position].name
                viewHolder.nameView.setOnClickListener {
                    // Indexes allCityList rather than cities; both are the same list, because
                    // onCreateView builds this adapter from allCityList.
                    this@SingleCitySelectorDialog.listener?.onCitySelected(this@SingleCitySelectorDialog.allCityList[position])
                    this@SingleCitySelectorDialog.dismiss()
                }
            }
        }

        override fun getItemCount(): Int {
            return cities.size
        }

        inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView

            init {
                this.nameView = itemView.findViewById(R.id.nameTextView) as TextView
            }
        }
    }

    /**
     * Binds the hot cities into grid cells. A tap reports the city at the position captured at
     * bind time.
     */
    inner class HotCityAdapter(val cities: List<CityCode>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rootView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_city_choose_hot_item, null)
            return HotCityViewHolder(rootView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is HotCityViewHolder) {
                viewHolder.nameView.text = cities[position].name
                viewHolder.nameView.setOnClickListener {
                    this@SingleCitySelectorDialog.listener?.onCitySelected(this@HotCityAdapter.cities[position])
                    this@SingleCitySelectorDialog.dismiss()
                }
            }
        }

        override fun getItemCount(): Int {
            return cities.size
        }

        inner class HotCityViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Looks up the cell's TextView once, when the holder is created, and reuses it on
             * every bind.
             */
            internal val nameView: TextView = itemView.findViewById(R.id.nameTextView) as TextView
        }
    }
}
