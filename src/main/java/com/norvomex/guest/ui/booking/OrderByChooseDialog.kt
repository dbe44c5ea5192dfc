/*
 * Shows a dialog pinned to the screen bottom with three sort options as checkboxes that act as a
 * single choice, and reports each change through OrderByListener. onAttach captures the host
 * activity, onCreate seeds the selection from its bookingRequest.orderType, and onCreateView hands
 * the labels to the inner OrderByAdapter. The adapter reads and rewrites the dialog's
 * mCheckStateOfOrderBy and selectedOrderType directly, so these two fields hold the shared
 * selection state. An order type is a row index from 0 to 2, or null for no choice.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.guest.R
import com.norvomex.guest.view.DividerItemDecoration
import com.norvomex.module.base.util.Logger

/**
 * 排序选择
 */
class OrderByChooseDialog: DialogFragment() {
    companion object {
        private val TAG = "OrderByChooseDialog"

        fun getLogTag(): String {
            return TAG
        }

        /**
         * Takes no arguments: the host activity arrives through onAttach, and the callback arrives
         * through setListener.
         */
        fun newInstance(): OrderByChooseDialog {
            return OrderByChooseDialog()
        }
    }

    /**
     * 活动
     */
    lateinit var mActivity: SearchBookingActivity

    /**
     * 排序项
     */
    private lateinit var mOrderByList: ArrayList<String>

    /**
     * 复选框选中状态
     */
    private lateinit var mCheckStateOfOrderBy: ArrayList<Boolean>

    /**
     * 选择结果
     */
    private var selectedOrderType: Int? = null

    /**
     * 选择监听器
     */
    private var listener: OrderByListener? = null

    fun setListener(listener: OrderByListener?) { this.listener = listener }

    /**
     * 排序规则变更监听器
     */
    interface OrderByListener {
        /**
         * orderType is the tapped row index, or null when the selected row is unchecked.
         */
        fun onOrderByChanged(dialog: OrderByChooseDialog, orderType: Int?)
    }

    /**
     * Copies the request's orderType into selectedOrderType and builds one check flag per label,
     * true only where the index equals it. For example, orderType 1 gives [false, true, false] and
     * null gives all false. A value outside 0 to 2 leaves every box unchecked but is still kept as
     * selectedOrderType.
     */
    fun initOrderBy() {
        selectedOrderType = mActivity.bookingRequest.orderType
        mOrderByList = arrayListOf("推荐优先", "人气优先", "距离优先")
        mCheckStateOfOrderBy = ArrayList()
        for (i in 0 until mOrderByList.size) {
            var checked = false
            if (mActivity.bookingRequest.orderType != null) {
                mActivity.bookingRequest.orderType?.let {
                    if (it == i) {
                        checked = true
                    }
                }
            }
            mCheckStateOfOrderBy.add(checked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after onAttach, so mActivity is already set when the booking request is read. The
        // lists must exist before onCreateView builds the adapter.
        initOrderBy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dialog_order_by_choose, container, false)
        view.findViewById<RecyclerView>(R.id.orderByRecyclerView).adapter = OrderByAdapter(mOrderByList)
        view.findViewById<RecyclerView>(R.id.orderByRecyclerView).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.orderByRecyclerView).addItemDecoration(DividerItemDecoration(mActivity, 1))
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        var window = dialog.window
        // requestFeature must come before super.onActivityCreated, because DialogFragment sets the
        // dialog's content view there and features cannot be requested after that.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)

        // Makes the dialog a full-width panel on a transparent background, as tall as its content
        // and anchored to the bottom.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be a SearchBookingActivity, because this cast throws for any other
        // activity.
        this.mActivity = activity as SearchBookingActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class OrderByAdapter(dataList: ArrayList<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 排序方式名称
         */
        private val orderByNames = dataList
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_seach_condition_order_by, viewGroup, false)
            return OrderByViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is OrderByViewHolder) {
                // 名称
                viewHolder.nameTextView.text = orderByNames[position]
                // 选中状态
                viewHolder.checkBox.isChecked = mCheckStateOfOrderBy[position]
                // A fresh listener is attached on every bind, so the closure captures this row's
                // position.
                viewHolder.checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (isChecked) {
                            // Checking a row makes it the only selection. Tapping row 2 while row
                            // 0 is selected changes the flags to [false, false, true] and reports
                            // 2.
                            selectedOrderType = position
                            for (i in 0 until mCheckStateOfOrderBy.size) {
                                mCheckStateOfOrderBy[i] = i == position
                            }
                            // Rebinding every row pushes the new flags into the other visible
                            // checkboxes, which clears their ticks.
                            notifyDataSetChanged()
                            listener?.onOrderByChanged(this@OrderByChooseDialog, selectedOrderType)
                        } else {
                            // An uncheck clears the selection only when it comes from the selected
                            // row itself. Boxes that are unticked because another row was chosen
                            // do not reset the selection to null.
                            selectedOrderType?.let {
                                if (it == position) {
                                    selectedOrderType = null
                                    listener?.onOrderByChanged(this@OrderByChooseDialog, selectedOrderType)
                                }
                            }
                        }
                        // When the selection is null, %d formats it as the text null.
                        Logger.log(OrderByChooseDialog.getLogTag(), String.format("select item: %d", selectedOrderType))
                    }
                })
                viewHolder.container.setOnClickListener {
                    // Tapping anywhere in the row toggles the checkbox, and that fires the change
                    // listener above.
                    viewHolder.checkBox.performClick()
                }
            }
        }

        override fun getItemCount(): Int {
            return orderByNames.size
        }

        /**
         * 排序项
         */
        inner class OrderByViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val checkBox = itemView.findViewById<View>(R.id.typeCheckBox) as CheckBox
            val nameTextView = itemView.findViewById<View>(R.id.nameTextView) as TextView
            val container = itemView.findViewById<View>(R.id.container) as LinearLayout
        }
    }
}
