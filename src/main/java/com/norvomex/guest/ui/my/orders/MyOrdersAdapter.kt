/*
 * Shows the guest's orders in a RecyclerView, one row per Orders entry, or a single hint row when
 * the list's first entry is the placeholder with reservationId -1. getItemViewType detects that
 * placeholder, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row
 * and sets up its action button based on the order's status. The adapter keeps the list it was
 * given and the owning activity, which supplies strings, colors, drawables and image loading, and
 * starts the payment, review and detail screens.
 */
package com.norvomex.guest.ui.my.orders

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.format.DateFormatter
import com.norvomex.module.base.view.HintViewHolder

class MyOrdersAdapter(dataList: MutableList<Orders>, context: MyOrdersActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the list object the caller passed in, not a copy, so changes the caller makes show
     * up after a notifyDataSetChanged.
     */
    private var orders: MutableList<Orders>
    private val activity: MyOrdersActivity = context

    init {
        this.orders = dataList
    }

    override fun getItemCount() = orders.size

    override fun getItemViewType(position: Int): Int {
        // A first order with reservationId -1 is the placeholder for an empty list
        if (orders.isNotEmpty() && orders[0].reservationId == -1) {
            // Every position then gets type -1, so every row becomes a hint row; the placeholder
            // is meant to be the only entry.
            return -1
        }
        // Otherwise the base class returns type 0, which selects the order row layout.
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == -1) {
            return HintViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false))

        } else {
            return OrdersViewHolder(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.ic_orders_list_item, viewGroup, false))
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = activity.getString(R.string.my_orders_ui_hint_no_found)
        } else if (viewHolder is OrdersViewHolder) {
            val order = orders[position]

            if (order.area != null) {
                // Shows the second '|'-separated part of the city, so "x|Shanghai" gives
                // "Shanghai"; a null city or one with no '|' throws here.
                viewHolder.orderCityTextView.text = order.area!!.city!!.split("|")[1]
            }

            viewHolder.houseNameTextView.text = order.name
            // The price must be non-null; the label and the formatted price are joined with one
            // space.
            viewHolder.orderMoneyTextView.text = "${activity.getString(R.string.label_rmb)} ${PriceFormatter.formatPrice(order.price!!)}"
            viewHolder.checkInDateTextView.text = "${order.checkInDate}--${order.checkOutDate}"

            val status = order.status
            // Rows are recycled, so each branch sets the button's text, color, background and
            // click listener in full; a branch that skipped one would keep the value from the
            // order last bound to this holder.
            when {
                status == Orders.Companion.OrderStatus.WAIT_PAY.getCode() -> {
                    viewHolder.customBtn.text = "付款"
                    viewHolder.customBtn.setTextColor(activity.resources.getColor(R.color.white))
                    viewHolder.customBtn.background = activity.resources.getDrawable(R.drawable.btn_selector_primary)
                    viewHolder.customBtn.setOnClickListener {
                        val intent = Intent(activity, PayActivity::class.java)
                        intent.putExtra(BundleKey.ORDERS.name, order)
                        activity.startActivity(intent)
                    }
                }
                status == Orders.Companion.OrderStatus.ALREADY_CHECK_OUT.getCode() -> {
                    // With guestReviewed equal to 1, the button opens the review view by
                    // reservation id; any other value opens the review form and passes the whole
                    // order.
                    if (order.guestReviewed == 1) {
                        viewHolder.customBtn.text = "查看评价"
                        viewHolder.customBtn.setTextColor(activity.resources.getColor(R.color.colorSecond))
                        viewHolder.customBtn.background = activity.resources.getDrawable(R.drawable.btn_selector_rectangle_blue_line)
                        viewHolder.customBtn.setOnClickListener {
                            val intent = Intent(activity, ViewOrderCommentActivity::class.java)
                            intent.putExtra(BundleKey.ID.name, order.reservationId)
                            activity.startActivity(intent)
                        }
                    } else {
                        viewHolder.customBtn.text = "评价"
                        viewHolder.customBtn.setTextColor(activity.resources.getColor(R.color.colorSecond))
                        viewHolder.customBtn.background = activity.resources.getDrawable(R.drawable.btn_selector_rectangle_blue_line)
                        viewHolder.customBtn.setOnClickListener {
                            val intent = Intent(activity, PubOrderCommentActivity::class.java)
                            intent.putExtra(BundleKey.ORDERS.name, order)
                            activity.startActivity(intent)
                        }
                    }
                }
                else -> {
                    viewHolder.customBtn.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                    // Any other status is shown as a plain label from getStatusText; status must
                    // be non-null here.
                    viewHolder.customBtn.text = Orders.Companion.OrderStatus.getStatusText(status!!)
                    viewHolder.customBtn.setBackgroundColor(activity.resources.getColor(R.color.translucent_100))
                    // Removes a listener left behind by a recycled pay or review row, so tapping
                    // the label does nothing.
                    viewHolder.customBtn.setOnClickListener(null)
                }
            }

            // The expiry line appears only for APPLYING and WAIT_PAY orders, formatted as date and
            // time to the second; all other statuses hide it.
            if (status == Orders.Companion.OrderStatus.APPLYING.getCode() || status == Orders.Companion.OrderStatus.WAIT_PAY.getCode()) {
                if (order.expireAt != null) {
                    viewHolder.validExpirationDateTextView.text = "${DateFormatter.formatDate(order.expireAt!!, "yyyy-MM-dd HH:mm:ss")} 前有效"
                    viewHolder.validExpirationDateTextView.visibility = View.VISIBLE
                }
            } else {
                viewHolder.validExpirationDateTextView.visibility = View.GONE
            }

            viewHolder.houseInfoTextView.text = order.getLayoutInfo()
            Glide.with(activity)
                    .load(order.bookingCoverPhoto)
                    .into(viewHolder.coverImageView)
            // For every status, tapping the row opens the order detail by reservationId.
            viewHolder.itemButton.setOnClickListener {
                val intent = Intent(activity, OrdersDetailActivity::class.java)
                intent.putExtra(BundleKey.ID.name, order.reservationId)
                activity.startActivity(intent)
            }
        }
    }
}
