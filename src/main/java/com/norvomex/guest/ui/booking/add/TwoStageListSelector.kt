/*
 * Shows a bottom-anchored dialog with two lists side by side: parent items on the left, and on the
 * right the children of the chosen parent. newInstance packs the items and optional default
 * indexes into the fragment arguments. onCreate reads them back, picks the starting parent and
 * fills dataList2 from its childList. A left click refills dataList2 in place, so adapter2, which
 * wraps that same list, only needs notifyDataSetChanged. A right click hands the parent and child
 * pair to selectorListener and closes the dialog.
 */
package com.norvomex.guest.ui.booking.add

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.model.SelectorItem

class TwoStageListSelector : DialogFragment() {

    companion object {

        val fragmentName = "TwoStageListSelector"
        val INTENT_DATA_LIST = "selector_data_list"
        val defaultFirstKey: String = "defaultFirstSelector"
        val defaultSecondKey: String = "defaultSecondSelector"


        /**
         * The list is stored under INTENT_DATA_LIST, and onCreate is the only code that reads
         * these argument keys back.
         */
        fun newInstance(dataIList: ArrayList<SelectorItem>, defaultFirstSelectorIndex: Int?, defaultSecondSelectorIndex: Int?): TwoStageListSelector {
            val fragment = TwoStageListSelector()
            var bundle = Bundle()
            bundle.putParcelableArrayList(INTENT_DATA_LIST, dataIList)

            // Default selections are only stored when both indexes are given
            if (defaultFirstSelectorIndex != null && defaultSecondSelectorIndex != null) {
                bundle.putInt(defaultFirstKey, defaultFirstSelectorIndex)
                bundle.putInt(defaultSecondKey, defaultSecondSelectorIndex)
            }

            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var dataList1: MutableList<SelectorItem>
    lateinit var dataList2: MutableList<SelectorItem>
    lateinit var adapter1: SelectorAdapter
    lateinit var adapter2: SelectorAdapter

    /**
     * Index into dataList1 of the parent whose children are shown. It starts from the default,
     * then follows each left-list click.
     */
    var selectedFirstIndex: Int = 0
    private var selectedSecondIndex: Int = 0

    /**
     * The caller assigns this after newInstance. When it is null, a right-list click only
     * dismisses the dialog and the choice is dropped.
     */
    var selectorListener: SelectionListener? = null

    interface SelectionListener {
        fun onItemSelected(firstItem: SelectorItem, secondItem: SelectorItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments!!.containsKey(INTENT_DATA_LIST)) {
            dataList1 = arguments!!.getParcelableArrayList<SelectorItem>(INTENT_DATA_LIST)
            dataList2 = mutableListOf<SelectorItem>()
        } else {
            Toast.makeText(activity, "没有可选数据", Toast.LENGTH_SHORT).show()
            dismiss()
        }


        // A default first index past the end falls back to 0. For example, with 3 parents a
        // default of 5 becomes 0, and the first parent's children are loaded. If the parent has no
        // childList, dataList2 stays empty.
        if (arguments!!.containsKey(defaultFirstKey)) {
            selectedFirstIndex = arguments!!.getInt(defaultFirstKey)
            if (selectedFirstIndex >= dataList1.size)
                selectedFirstIndex = 0
            if (selectedFirstIndex < dataList1.size && dataList1[selectedFirstIndex].childList != null) {
                dataList2.addAll(dataList1[selectedFirstIndex].childList!!)
            }
        }else{
            selectedFirstIndex = 0
            if (selectedFirstIndex < dataList1.size && dataList1[selectedFirstIndex].childList != null) {
                dataList2.addAll(dataList1[selectedFirstIndex].childList!!)
            }
        }

        // The second index is read without any range check against dataList2, and it only sets the
        // initially checked right-hand row.
        if(arguments!!.containsKey(defaultSecondKey))
            selectedSecondIndex = arguments!!.getInt(defaultSecondKey)
        else
            selectedSecondIndex = 0

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_two_stage_list_selector, container, false)

        val firstListView = view.findViewById<View>(R.id.firstListview) as ListView
        val secondListView = view.findViewById<View>(R.id.secondListView) as ListView

        // ArrayAdapter keeps a reference to the list it is given, not a copy. This is why
        // dataList2 is cleared and refilled rather than reassigned; a new list would leave
        // adapter2 showing the old one.
        adapter1 = SelectorAdapter(this, dataList1)
        firstListView.setOnItemClickListener { _, _, i, _ ->
            selectedFirstIndex = i
            dataList2.clear()

            if (dataList1[i].childList != null) {
                dataList2.addAll(dataList1[i].childList!!)
            }

            Logger.log(fragmentName, "firstListview click, datalist2:${Gson().toJson(dataList2)}")

            adapter2.notifyDataSetChanged()
            // After a new parent is chosen, the first child row is marked checked, whatever the
            // default second index was.
            secondListView.setItemChecked(0, true)
        }

        secondListView.setOnItemClickListener { _, _, i, _ ->
            selectorListener?.onItemSelected(dataList1[selectedFirstIndex], dataList2[i])
            dismiss()
        }

        firstListView.adapter = adapter1
        firstListView.setItemChecked(selectedFirstIndex, true)
        adapter1.notifyDataSetChanged()

        adapter2 = SelectorAdapter(this, dataList2)
        secondListView.adapter = adapter2
        secondListView.setItemChecked(selectedSecondIndex, true)

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // requestFeature has to run before super.onActivityCreated, which places the content view
        // in the dialog. Android rejects feature requests once content has been added.
        dialog!!.window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)
        // The transparent background, full width, wrap-content height and bottom gravity together
        // make the dialog a panel across the bottom of the screen.
        dialog!!.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window.attributes.gravity = Gravity.BOTTOM
    }

    /**
     * Draws each row from ic_two_stage_list_selector_item and shows SelectorItem.value. A recycled
     * convertView brings its ViewHolder in its tag, so findViewById runs only once for each
     * inflated row.
     */
    class SelectorAdapter(private val fragment: DialogFragment, private val selectorDataList: List<SelectorItem>) : ArrayAdapter<SelectorItem>(fragment.activity, 0, selectorDataList) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val holder: ViewHolder
            val lastView: View

            if (convertView == null) {
                holder = TwoStageListSelector.ViewHolder()
                lastView = LayoutInflater.from(fragment.activity).inflate(R.layout.ic_two_stage_list_selector_item, parent, false)
                holder.textView = lastView.findViewById<View>(R.id.selectorTextView) as TextView
                lastView.tag = holder
            } else {
                holder = convertView.tag as TwoStageListSelector.ViewHolder
                lastView = convertView
            }

            holder.textView?.text = selectorDataList[position].value

            return lastView
        }
    }

    /**
     * Caches a row's TextView and is stored as that row view's tag.
     */
    class ViewHolder {
        var textView: TextView? = null
    }
}
