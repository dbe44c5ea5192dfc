/*
 * Shows a full-screen dialog for editing the search filters held in the host activity's
 * bookingRequest. onAttach stores the host as mActivity and must run before onCreate, because
 * initFilterState reads bookingRequest into local flags, label lists and check-state lists.
 * onCreateView builds the widgets from that state. The adapters' checkbox listeners and the reset
 * button change the check-state lists in place. The save button validates prices, writes every
 * filter back to bookingRequest and then notifies the listener. Prices are kept two ways: slider
 * values from 0 to 700 in the progress fields, and the same amounts multiplied by 100 in minPrice
 * and maxPrice.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.norvomex.guest.R
import com.norvomex.guest.convert.DensityUtil
import com.norvomex.guest.view.GridSpacingDecoration
import com.norvomex.module.base.format.StringUtil
import com.norvomex.module.base.log.Logger
import kotlinx.android.synthetic.main.dialog_search_condition_editor.view.*
import java.net.URLDecoder
import java.util.ArrayList

/**
 * 搜索房源筛选器
 *
 */
class SearchConditionEditor : DialogFragment() {

    /**
     * Property type entries parsed from the app's JSON; each entry is the key that is matched
     * against and saved to bookingRequest.propertyType, and index i lines up with
     * mCheckStateOfPropertyType[i].
     */
    private lateinit var mPropertyTypeList: ArrayList<String>

    /** 房源类型复选框状态 */
    private lateinit var mCheckStateOfPropertyType: ArrayList<Boolean>

    /** 滑块价格标识 */
    private lateinit var mPriceStringList: ArrayList<String>

    /**
     * Bedroom labels; index i stands for i + 1 bedrooms in bookingRequest.bedrooms, so "4室及以上" is
     * saved as 4.
     */
    private lateinit var mBedroomsList: ArrayList<String>

    /** 卧室数量复选框状态 */
    private lateinit var mCheckStateOfBedrooms: ArrayList<Boolean>

    /** 是否选中「单人房」 */
    private var mSingleRoomChecked: Boolean = false

    /** 是否选中「整套公寓」 */
    private var mWholeRoomChecked: Boolean = false

    /** 最小价 */
    private var mMinPrice: Long = 0

    /** 最大价 */
    private var mMaxPrice: Long = 700L

    /** 监听器，用于回调保存事件 */
    private var listener: OnConditionsSavedListener? = null

    /**
     * The listener is only called from the save button, after bookingRequest has been updated.
     */
    fun setListener(listener: OnConditionsSavedListener?) { this.listener = listener }

    /** 上下文引用 */
    lateinit var mActivity: SearchBookingActivity

    //MARK: 外部方法

    /**
     * 筛选条件保存监听
     *
     */
    interface OnConditionsSavedListener {
        /**
         * Called after a successful save; on a validation failure a toast is shown and this is not
         * called.
         */
        fun onConditionsSaved()
    }

    //MARK: 内部类

    /**
     * 自定义价格输入后重置价格滑块
     */
    class PriceTextWatcher(private val view: View) : TextWatcher {
        /**
         * A non-empty custom price moves the slider back to its full range, so slider and typed
         * prices are not both in effect; with the guard in onRangeChanged that full range does not
         * clear the typed text.
         */
        override fun afterTextChanged(s: Editable?) {
            if (!s.isNullOrEmpty()) {
                view.priceRangeSeekBar.setValue(view.priceRangeSeekBar.minProgress, view.priceRangeSeekBar.maxProgress)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    /**
     * 单命名房源类型适配器
     *
     */
    inner class PropertyTypeAdapter(private val items: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class PropertyTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The property type and bedroom items share the same item layout and checkbox id.
             */
            val checkBox: CheckBox = itemView.findViewById<View>(R.id.typeCheckBox) as CheckBox
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_seach_condition_property_type, null)
            return PropertyTypeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PropertyTypeViewHolder) {
                val source: String = items[position]
                // Only the part after the first "|" is shown, so "a|b" shows "b", while the check
                // state stays tied to the whole entry.
                val title: String = if (source.contains("|")) {
                    source.split("|")[1]
                } else {
                    source
                }
                holder.checkBox.text = title
                // The old listener is removed first, so setting isChecked on a recycled holder
                // does not write into the check state of the position it showed before.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = mCheckStateOfPropertyType[position]
                // The lambda captures this position; the list keeps one Boolean per item and the
                // save button reads it.
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    mCheckStateOfPropertyType[position] = isChecked
                }
            }
        }
    }

    /**
     * 卧室数量单命名适配器
     *
     */
    inner class BedroomsAdapter(private val items: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class BedroomsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkBox: CheckBox = itemView.findViewById<View>(R.id.typeCheckBox) as CheckBox
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_seach_condition_property_type, null)
            return BedroomsViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BedroomsViewHolder) {
                holder.checkBox.text = items[position]
                holder.checkBox.setOnCheckedChangeListener(null)
                // Same listener order as the property type adapter: clear, set the state, then
                // listen for user changes.
                holder.checkBox.isChecked = mCheckStateOfBedrooms[position]
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    mCheckStateOfBedrooms[position] = isChecked
                }
            }
        }
    }

    /**
     * 价格显示适配器
     *
     */
    inner class PriceShowAdapter(private val priceList: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val checkBox: CheckBox = itemView.findViewById<View>(R.id.priceCheckBox) as CheckBox
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_seach_condition_price_show, null)
            return PriceViewHolder(view)
        }

        override fun getItemCount(): Int {
            return priceList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PriceViewHolder) {
                // These items only show labels; their checkboxes are not read anywhere in this
                // class.
                holder.checkBox.text = priceList[position]
            }
        }
    }

    //MARK: 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here rather than in onCreateView, and only after onAttach, because it reads
        // mActivity.bookingRequest.
        initFilterState()
    }

    /**
     * 初始化筛选器所有筛选状态
     *
     */
    fun initFilterState() {
        // 价格 初始化价格显示项
        mPriceStringList = ArrayList()
        // Eight labels, for 0 to 600 and then 700 shown as "不限", which matches the 8-column grid
        // under the slider and the slider steps of 100.
        for (i in 0..700 step 100) {
            val text = if (i < 700) {
                i.toString()
            } else {
                "不限"
            }
            mPriceStringList.add("¥$text")
        }

        // roomType is a comma list where 0 means single room and 1 means whole apartment, so "0,1"
        // sets both flags and a null value leaves both false.
        val roomType = mActivity.bookingRequest.roomType

        roomType?.let {
            //将房源类型拆分成String
            it.split(",").forEach {
                if (it.isNotEmpty()) {
                    if (it.toInt() == 0) {
                        //选择了「单人房」
                        mSingleRoomChecked = true
                    }

                    if (it.toInt() == 1) {
                        //选择了「整套公寓」
                        mWholeRoomChecked = true
                    }
                }
            }
        }

        // A null Gson result becomes an empty list, and the property type section is then hidden
        // in onCreateView.
        mPropertyTypeList = Gson().fromJson(mActivity.getBaseApp().propertyTypesJson(), object : TypeToken<List<String>>() {}.type)
                ?: ArrayList<String>()

        mCheckStateOfPropertyType = ArrayList()

        // Saved entries are URL-decoded before comparing with the list, so an entry is checked
        // only if its decoded text equals a list entry exactly; the empty piece after a trailing
        // comma matches nothing.
        val checkedTypes = mActivity.bookingRequest.propertyType?.split(",")?.map { str -> URLDecoder.decode(str, "UTF-8") }
        for (i in mPropertyTypeList.indices) {
            mCheckStateOfPropertyType.add(checkedTypes?.contains(mPropertyTypeList[i]) ?: false)
        }

        //控制卧室数量
        mBedroomsList = arrayListOf("1室", "2室", "3室", "4室及以上")
        // Empty pieces are dropped because save leaves a trailing comma; "1,3," gives [1, 3] and
        // so checks indices 0 and 2.
        val bedroomsInt = mActivity.bookingRequest.bedrooms?.split(",")?.filter { !it.isEmpty() }?.map { it.toInt() }
        mCheckStateOfBedrooms = ArrayList()

        for (i in mBedroomsList.indices) {
            mCheckStateOfBedrooms.add(bedroomsInt?.contains(i + 1) ?: false)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_search_condition_editor, container, false)

        // 顶部View
        view.leftButtonIcon.setOnClickListener {
            dismiss()
        }

        // 即时预订
        val instantCheckBox = view.instantSwitchButton
        // Only the value 1 turns the switch on; save writes 1 or null back.
        instantCheckBox.isChecked = mActivity.bookingRequest.instantBook == 1

        // 九好房东
        val niceHost = view.niceHostSwitchButton
        niceHost.isChecked = mActivity.bookingRequest.isNiceHost == 1

        //seekBar下面的价格标识（templates resource id：ic_seach_condition_price_show）
        view.priceShowRecyclerView.adapter = PriceShowAdapter(mPriceStringList)
        // 8 columns fit all mPriceStringList labels on one row.
        view.priceShowRecyclerView.layoutManager = GridLayoutManager(mActivity, 8)

        //价格滑块
        view.priceRangeSeekBar.setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeftTouch: Boolean) {
            }

            // Any value not on a multiple of 100 is snapped by calling setValue with the rounded
            // pair, and prices are stored only once both ends sit on a multiple of 100.
            override fun onRangeChanged(rangeSeekBar: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // 价格取整到百位，余数大于等于50向上走，小于50向下走
                val leftIntValue = leftValue.toInt()
                // Example: 249 gives remainder 49 and rounds down to 200, and 250 gives remainder
                // 50 and rounds up to 300; the slider range starts at 0, so remainders are never
                // negative.
                val leftRemainder = leftIntValue % 100
                val leftRoundValue = when (leftRemainder) {
                    in 1..49 -> leftIntValue - leftRemainder
                    in 50..99 -> leftIntValue - leftRemainder + 100
                    else -> leftIntValue
                }
                val rightIntValue = rightValue.toInt()
                val rightRemainder = rightIntValue % 100
                val rightRoundValue = when (rightRemainder) {
                    in 1..49 -> rightIntValue - rightRemainder
                    in 50..99 -> rightIntValue - rightRemainder + 100
                    else -> rightIntValue
                }
                // Both ends are already on a hundred, so the values are stored multiplied by 100:
                // a slider at 300 to 500 gives mMinPrice 30000 and mMaxPrice 50000.
                if (leftRoundValue == leftValue.toInt() && rightRoundValue == rightValue.toInt()) {
                    mMinPrice = leftValue.toLong() * 100
                    mMaxPrice = rightValue.toLong() * 100
                    // 刷新自定义价格
                    if (leftValue.toInt() != 0 || rightValue.toInt() != 700) {
                        view.minPriceEditText.setText("")
                        view.maxPriceEditText.setText("")
                    }
                } else {
                    rangeSeekBar.setValue(leftRoundValue.toFloat(), rightRoundValue.toFloat())
                }
                // Logs the stored prices on every callback, including the ones that only snap the
                // slider.
                Logger.debug(TAG, String.format("mMinPrice:%d, mMaxPrice:%d", mMinPrice, mMaxPrice))
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeftTouch: Boolean) {
            }

        })
        // The range matches the labels: 0 to 700 in steps of 100.
        view.priceRangeSeekBar.setRange(0f, 700f, 100f)

        // progressPriceMin and progressPriceMax hold slider units (0 to 700) from an earlier save;
        // when they are null the slider starts at its full range.
        val currentMinPrice = mActivity.bookingRequest.progressPriceMin ?: view.priceRangeSeekBar.minProgress
        val currentMaxPrice = mActivity.bookingRequest.progressPriceMax ?: view.priceRangeSeekBar.maxProgress
        view.priceRangeSeekBar.setValue(currentMinPrice, currentMaxPrice)

        // 自定义价格监听最小最大价格输入框
        val priceTextWatcher = PriceTextWatcher(view)

        // 填充自定义价格
        if (mActivity.bookingRequest.customizePriceMin != null) {
            // The typed fields are filled before the watchers are added on the next lines, so this
            // prefill does not run PriceTextWatcher.
            view.minPriceEditText.setText(mActivity.bookingRequest.customizePriceMin!!.toString())
        }
        if (mActivity.bookingRequest.customizePriceMax != null) {
            view.maxPriceEditText.setText(mActivity.bookingRequest.customizePriceMax!!.toString())
        }
        view.minPriceEditText.addTextChangedListener(priceTextWatcher)
        view.maxPriceEditText.addTextChangedListener(priceTextWatcher)

        // 房源类型数据复选框
        view.singleCheckBox.isChecked = mSingleRoomChecked
        view.wholeCheckBox.isChecked = mWholeRoomChecked

        // 房源类型模板选项
        if (mPropertyTypeList.size == 0) {
            view.propertyTypeRecyclerView.visibility = View.GONE
            view.propertyTypeTtileTextView.visibility = View.GONE
        } else {
            view.propertyTypeRecyclerView.visibility = View.VISIBLE
            view.propertyTypeTtileTextView.visibility = View.VISIBLE
            view.propertyTypeRecyclerView.adapter = PropertyTypeAdapter(mPropertyTypeList)
            view.propertyTypeRecyclerView.layoutManager =GridLayoutManager(mActivity, 4)

            // 设置property item间距
            val propertyItemSpace = DensityUtil.dpToPx(mActivity, 10f)
            view.propertyTypeRecyclerView.addItemDecoration(GridSpacingDecoration(4, propertyItemSpace, false))
        }

        // 控制卧室数量
        view.bedroomsRecyclerView.adapter =BedroomsAdapter(mBedroomsList)
        view.bedroomsRecyclerView.layoutManager = GridLayoutManager(mActivity, 4)

        // 设置bedroom item间距
        val bedroomItemSpace = DensityUtil.dpToPx(mActivity, 10f)
        view.bedroomsRecyclerView.addItemDecoration(GridSpacingDecoration(4, bedroomItemSpace, false))

        // 底部View
        view.saveButton.setOnClickListener({
            val lowPriceString = view.minPriceEditText.text
            val highPriceString = view.maxPriceEditText.text
            // With both fields empty the slider decides the price.
            if (lowPriceString.isNullOrEmpty() && highPriceString.isNullOrEmpty()) {
                // 未输入自定义价格时使用滑块价格
                mActivity.bookingRequest.apply {
                    // Progress values go back to slider units, so mMaxPrice 50000 is saved as 500,
                    // which the next dialog uses to restore the slider.
                    progressPriceMax = (mMaxPrice / 100).toFloat()
                    progressPriceMin = (mMinPrice / 100).toFloat()
                    minPrice = mMinPrice
                    // 70000 is the top of the slider (700 × 100), shown as "不限", so no upper limit
                    // is sent.
                    maxPrice = if (mMaxPrice == 70000L) null else mMaxPrice
                    customizePriceMax = null
                    customizePriceMin = null
                }
            } else {
                var lowPrice: Long? = null
                var highPrice: Long? = null
                // 如果最低价不为空，则传最低价；如果最高价不为空，则传最高价
                if (!lowPriceString.isNullOrEmpty()) {
                    // Typed yuan are multiplied by 100 like the slider values: "250" becomes
                    // 25000, and customizePriceMin later gets 250 back.
                    lowPrice = view.minPriceEditText.text.toString().toLong() * 100
                }
                if (!highPriceString.isNullOrEmpty()) {
                    highPrice = view.maxPriceEditText.text.toString().toLong() * 100
                }
                // 最低自定义价格小于等于最高自定义价格
                if (lowPrice == null && highPrice != null) {
                    mActivity.showToast("请输入最低价")
                    return@setOnClickListener
                }
                if (lowPrice != null && highPrice == null) {
                    mActivity.showToast("请输入最高价")
                    return@setOnClickListener
                }
                if (lowPrice != null && highPrice != null && lowPrice > highPrice) {
                    mActivity.showToast("最低价必须小于等于最高价")
                    return@setOnClickListener
                }

                mActivity.bookingRequest.apply {
                    // 清空触发请求字段
                    customizePriceMax = highPrice?.let { (it / 100).toInt() }
                    customizePriceMin = lowPrice?.let { (it / 100).toInt() }
                    progressPriceMax = null
                    progressPriceMin = null
                    minPrice = lowPrice
                    maxPrice = highPrice
                }
            }

            // These two flags are saved on both price paths, and they are saved as 1 or null,
            // never 0.
            mActivity.bookingRequest.apply {
                val checked = view.instantSwitchButton.isChecked ?: false
                instantBook = if (checked) 1 else null
                val niceHostChecked = view.niceHostSwitchButton.isChecked ?: false
                isNiceHost = if (niceHostChecked) 1 else null
            }

            // Builds a list like "1,3," with a trailing comma, or null when nothing is checked;
            // initFilterState drops the empty piece on the next read.
            var beds = ""
            mCheckStateOfBedrooms.forEachIndexed { index, value ->
                if (value) {
                    beds += (index + 1).toString() + ","
                }
            }
            mActivity.bookingRequest.bedrooms = if (beds.isNotEmpty()) beds else null

            var propertyTypes = ""
            mCheckStateOfPropertyType.forEachIndexed { index, value ->
                if (value) {
                    // Each checked type is saved through StringUtil.encodePipes, with a trailing
                    // comma; initFilterState URL-decodes the pieces when it reads them back.
                    propertyTypes += StringUtil.encodePipes(mPropertyTypeList[index]) + ","
                }
            }
            mActivity.bookingRequest.propertyType = if (propertyTypes.isNotEmpty()) propertyTypes else null

            // Both checked gives "0,1", which initFilterState splits back into both flags; neither
            // checked saves null.
            val bothChecked = view.wholeCheckBox.isChecked ?: false &&
                    view.singleCheckBox.isChecked ?: false
            val singleChecked = view.singleCheckBox.isChecked ?: false
            val wholeChecked = view.wholeCheckBox.isChecked ?: false
            var roomType = ""
            // 找到整套还是单间，0 是单间, 1 是整套
            if (bothChecked) {
                roomType = "0,1"
            } else if (singleChecked) {
                roomType = "0"
            } else if (wholeChecked) {
                roomType = "1"
            }
            mActivity.bookingRequest.roomType = if (roomType.isNotEmpty()) roomType else null

            // The listener runs only after every filter has been written, so it sees the complete
            // bookingRequest.
            listener?.onConditionsSaved()
            mActivity.hideKeyboard(it)
        })

        // Reset changes only the widgets and the local check states; bookingRequest is left as it
        // is until save is pressed.
        view.resetButton.setOnClickListener {
            // 重置所有过滤条件
            view.instantSwitchButton.isChecked = false
            view.niceHostSwitchButton.isChecked = false
            val minProgress = view.priceRangeSeekBar.minProgress
            // Moving the slider to its full range also clears the custom-price watchers' effect,
            // and the guard in onRangeChanged keeps the emptied text fields as they are.
            view.priceRangeSeekBar.setValue(minProgress, view.priceRangeSeekBar.maxProgress)
            view.minPriceEditText.setText("")
            view.maxPriceEditText.setText("")
            view.wholeCheckBox.isChecked = false
            view.singleCheckBox.isChecked = false

            // The lists are changed in place and the adapters are then told to rebind, since the
            // checkboxes only read the lists in onBindViewHolder.
            mCheckStateOfBedrooms.indices.forEach {
                mCheckStateOfBedrooms[it] = false
            }
            (view.bedroomsRecyclerView.adapter as BedroomsAdapter).notifyDataSetChanged()

            mCheckStateOfPropertyType.indices.forEach {
                mCheckStateOfPropertyType[it] = false
            }
            if (view.propertyTypeRecyclerView != null) {
                view.propertyTypeRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
        return view
    }

    /**
     * 通过 Dialog window 设置为全屏
     *
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature must come before super, because the DialogFragment super call puts the
        // content view into the dialog, and window features cannot be requested after content is
        // added.
        this.dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // A transparent background and MATCH_PARENT size make the dialog fill the screen from the
        // top.
        this.dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.dialog.window.attributes.gravity = Gravity.TOP
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws if the host is any other activity, and every bookingRequest access in
        // this class depends on this field.
        this.mActivity = (activity as SearchBookingActivity)
    }

    companion object {

        /**
         * Tag for the price log in onRangeChanged.
         */
        val TAG = "SearchConditionEditor"
        private val SELECTOR_DATA_KEY = "selector_data_list"

        /**
         * Takes no arguments; all starting state comes from the host activity's bookingRequest
         * after attach.
         */
        fun newInstance(): SearchConditionEditor = SearchConditionEditor()
    }
}
