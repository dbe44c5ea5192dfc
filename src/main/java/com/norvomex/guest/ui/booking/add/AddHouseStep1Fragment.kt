/*
 * Runs the first step of adding or editing a house: the user picks whole or single room, a
 * property type from a two-stage picker, a scenary from a bottom dialog and, for hotel-like types,
 * a unit count. Every choice is written straight into mActivity.house, with text fields stored as
 * "key|value" strings. After each change, updateSummaryViews redraws the widgets from house, and
 * checkNextStop enables the next button only when the stored state is complete. mActivity is
 * assigned in onAttach and must be set before onCreate and onViewCreated run, because both paths
 * reach it.
 */
package com.norvomex.guest.ui.booking.add

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jmf.addsubutils.AddSubUtils
import com.norvomex.guest.R
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.model.SelectorItem
import kotlinx.android.synthetic.main.fragment_add_house_step1.*

class AddHouseStep1Fragment : CachedViewFragment(), AddOrEditHouseActivity.DoCheckNextStop {
    // Indices of the parent and child in propertyTypeList that match the stored property type,
    // passed to the picker as its preselection. They stay null until initPropertyTypes finds a
    // match and are not cleared when a later call finds none.
    var defaultFirstSelector: Int? = null
    var defaultSecondSelector: Int? = null
    // Holds the house being edited and the app's field lists. Every handler reads and writes
    // through it.
    lateinit var mActivity: AddOrEditHouseActivity
    // Replaced with a fresh list on every initPropertyTypes call.
    lateinit var propertyTypeList: ArrayList<SelectorItem>
    // Built once on the first scenary click and reused on later clicks.
    var scenaryList = ArrayList<Pair<String, String>>()

    companion object {

        private var TAG = "AddHouseStep1Fragment"
        private var HOUSE_ARG = "house"

        fun getTag(): String {
            return TAG
        }

        fun newInstance(): AddHouseStep1Fragment {
            return AddHouseStep1Fragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_house_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initHook()
    }

    fun initHook() {
    }

    private fun setupClickListeners() {
        // Runs before the listeners and the checkNextStop call below, so the views and the button
        // state already reflect a house that was filled in earlier.
        updateSummaryViews()
        initPropertyTypes()

        wholeLinearyLayout.setOnClickListener {
            selectWholeRoom()
            checkNextStop()
        }

        singleLinearyLayout.setOnClickListener {
            selectSingleRoom()
            checkNextStop()
        }

        houseTypeLinearLayout.setOnClickListener {
            // The click does nothing if the house fields carry no property type list.
            mActivity.getBaseApp().getHouseFields()?.propertyType?.let {
                // Rebuilds the list only if it is empty.
                if (propertyTypeList.isEmpty()) {
                    initPropertyTypes()
                }
                val picker = TwoStageListSelector.newInstance(propertyTypeList, defaultFirstSelector, defaultSecondSelector)
                picker.selectorListener = object : TwoStageListSelector.SelectionListener {

                    override fun onItemSelected(parmentItem: SelectorItem, childItem: SelectorItem) {
                        // Only the child's key and value are stored; the parent choice is not
                        // kept.
                        mActivity.house.propertyType = childItem.key + "|" + childItem.value
                        updateSummaryViews()
                        // Recomputes the default indices so that reopening the picker preselects
                        // this choice.
                        initPropertyTypes()
                        checkNextStop()
                        Logger.log(AddHouseStep1Fragment.getTag(), "house propertyType:" + mActivity.house.propertyType.toString())
                    }

                }
                picker.show(fragmentManager, TwoStageListSelector.fragmentName)
            }
        }

        houseScenaryLayout.setOnClickListener {
            mActivity.getBaseApp().getHouseFields()?.scenary?.let {

                if (scenaryList.isEmpty()) {
                    scenaryList = ArrayList()
                    for (s in mActivity.getBaseApp().getHouseFields()?.scenary!!) {
                        // Each entry is split at "|", e.g. "12|Sea" becomes Pair("12", "Sea").
                        scenaryList.add(Pair(s.split("|")[0], s.split("|")[1]))
                    }
                    // A fixed pair is appended last so the user can pick it to clear the scenary.
                    scenaryList.add(Pair("0000", "无"))
                }
                com.norvomex.module.base.view.BottomChooseDialog<Pair<String, String>>()
                        .addItems(scenaryList)
                        .setOnChooseListener(
                                object : com.norvomex.module.base.view.BottomChooseDialog.OnChooseListener<Pair<String, String>> {
                                    override fun onItemChosen(position: Int, value: Pair<String, String>) {
                                        mActivity.house.scenary = value.first + "|" + value.second
                                        updateSummaryViews()
                                        checkNextStop()
                                    }

                                    override fun getItemText(t: Pair<String, String>): String {
                                        // Only the value part is shown in the dialog.
                                        return t.second
                                    }

                                }

                        )
                        .show(mActivity.supportFragmentManager, "BottomSelectDialog")
            } ?: run {
                // With no scenary list, the fixed pair is stored directly and no dialog is shown.
                mActivity.house.scenary = "0000|无"
            }
        }

        // The counter's lower bound is 1; each change writes clusterCount and rechecks the button.
        numbPickEditText.setBuyMin(1).setOnChangeValueListener(object : AddSubUtils.OnChangeValueListener {
            override fun onChangeValue(count: Int, other: Int) {
                mActivity.house.clusterCount = count
                checkNextStop()
            }
        })
        checkNextStop()

        nextSetpButton.setOnClickListener {
            mActivity.saveHouse()
        }

    }

    // roomType 1 means whole and 0 means single. Both select functions keep exactly one of the two
    // layouts selected.
    private fun selectWholeRoom() {
        mActivity.house.roomType = 1
        wholeLinearyLayout.isSelected = true
        singleLinearyLayout.isSelected = false
    }

    private fun selectSingleRoom() {
        mActivity.house.roomType = 0
        wholeLinearyLayout.isSelected = false
        singleLinearyLayout.isSelected = true
    }

    private fun initPropertyTypes() {
        propertyTypeList = ArrayList<SelectorItem>()
        mActivity.getBaseApp().getHouseFields()?.propertyType?.let { propertyList ->
            if (propertyList.size > 0) {
                for (p in propertyList) {
                    // A parent's third argument is "0", and each child's is its parent's key. E.g.
                    // "3|Apartment" with child "31|Studio" gives parent ("3", "Apartment", "0")
                    // and child ("31", "Studio", "3").
                    SelectorItem(p.name.split("|")[0], p.name.split("|")[1], "0").apply {
                        childList = ArrayList<SelectorItem>()
                        p.children?.let { children ->
                            for (c in children) {
                                childList!!.add(SelectorItem(c.split("|")[0], c.split("|")[1], p.name.split("|")[0]))
                            }
                        }
                    }.let {
                        propertyTypeList.add(it)
                    }
                }
            }
        }

        if (propertyTypeList.isNotEmpty()) {

            // With nothing chosen yet, the method leaves the default indices as they were.
            if (mActivity.house.propertyType.isNullOrEmpty()) {
                return
            }
            for (typeIndex in propertyTypeList.indices) {
                propertyTypeList[typeIndex].childList?.let {
                    if (it.size > 0) {
                        for (childIndex in it.indices) {
                            // Matches on the value text alone, not the key, and the first match
                            // wins.
                            if (it[childIndex].value == mActivity.house.propertyType!!.split("|")[1]) {
                                defaultFirstSelector = typeIndex
                                defaultSecondSelector = childIndex
                                Logger.log(TAG, "defaultFirstSelector:$defaultFirstSelector, defaultSecondSelector$defaultSecondSelector")
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    private fun updateSummaryViews() {

        // Any other roomType, including null, leaves both layouts unselected.
        when (mActivity.house.roomType) {
            1 -> {
                selectWholeRoom()
            }
            0 -> {
                selectSingleRoom()
            }
        }

        mActivity.house.propertyType.let {
            if (!(mActivity.house.propertyType.isNullOrEmpty())) {
                if (isHotelType()) {
                    // The counter shows only for hotel-like types, starting at the stored count or
                    // at 1 when none is stored.
                    houseNumbersLinearLayout.visibility = View.VISIBLE
                    mActivity.house.clusterCount?.let {
                        numbPickEditText.setCurrentNumber(it)
                    } ?: run {
                        numbPickEditText.setCurrentNumber(1)
                    }
                } else {
                    // INVISIBLE rather than GONE, so the row keeps its space in the layout.
                    houseNumbersLinearLayout.visibility = View.INVISIBLE
                    mActivity.house.clusterCount?.let {
                    }
                }
                houseTypeNameTextView.text = mActivity.house.propertyType!!.split("|")[1]
            } else {
                houseTypeNameTextView.text = "选择"
            }
        }

        mActivity.house.scenary.let {
            if (!(mActivity.house.scenary.isNullOrEmpty())) {
                houseScenaryTextView.text = mActivity.house.scenary!!.split("|")[1]
            } else {
                houseScenaryTextView.text = "无"
            }
        }
    }

    private fun isHotelType(): Boolean {
        if (mActivity.house.propertyType.isNullOrEmpty()) {
            return false
        }
        // A type counts as hotel-like when the value part of the stored type equals one of these
        // three names.
        return arrayOf("酒店式公寓", "精品酒店", "客栈").contains(mActivity.house.propertyType!!.split("|")[1])
    }

    // Also called by the activity through DoCheckNextStop. Besides setting the button state, it
    // writes clusterCount as a side effect.
    override fun checkNextStop() {
        mActivity.house.propertyType.let {
            if (!(mActivity.house.propertyType.isNullOrEmpty()) && mActivity.house.roomType != null) {

                if (isHotelType()) {
                    val maxNumber = numbPickEditText.number
                    // Valid counts are 1 to 999; e.g. 0 or 1000 disables the button and leaves
                    // clusterCount unchanged.
                    if (maxNumber <= 0 || maxNumber > 999) {
                        nextSetpButton.isClickable = false
                        nextSetpButton.isEnabled = false
                        return
                    }
                    mActivity.house.clusterCount = numbPickEditText.number
                } else {
                    // Non-hotel types always store a count of 1.
                    mActivity.house.clusterCount = 1
                }

                nextSetpButton.isClickable = true
                nextSetpButton.isEnabled = true
                return

            }
        }

        // Reached when the property type is empty or roomType is null.
        nextSetpButton.isClickable = false
        nextSetpButton.isEnabled = false
    }

    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This Activity overload is handled only below API 23; the Context overload below assigns
        // mActivity on newer levels.
        if (Build.VERSION.SDK_INT < 23) {
            if (activity is AddOrEditHouseActivity) {
                this.mActivity = activity
            }

        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is AddOrEditHouseActivity) {
            this.mActivity = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
