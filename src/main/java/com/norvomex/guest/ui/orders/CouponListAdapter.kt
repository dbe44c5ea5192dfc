/*
 * Shows order coupons in a RecyclerView, or one hint row when the list's first coupon has couponId
 * -1. getItemViewType picks the row type. onCreateViewHolder inflates either the hint layout into
 * a HintViewHolder or the coupon layout into a CouponViewHolder. onBindViewHolder fills the text,
 * the optional validity range and the checked tint. Taps go back to the owning CouponListActivity
 * through onCouponClick.
 */
package com.norvomex.guest.ui.orders

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.OrdersCoupon
import com.norvomex.module.base.extensions.setImageTint
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.view.HintViewHolder

class CouponListAdapter(private var coupons: List<OrdersCoupon>, private val activity: CouponListActivity, private val displayMode: Int /*1: 显示有效期*/) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the first item is inspected, so a placeholder at position 0 makes every position
        // report type -1; otherwise the default type 0 is used for all rows.
        val couponModel = coupons.getOrNull(0)

        // couponId 为 -1 的首项表示无数据占位
        if (couponModel?.couponId != null && couponModel.couponId == -1) return -1

        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == -1) {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            return HintViewHolder(itemView)
        }

        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_orders_coupon_item, viewGroup, false)
        return CouponViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "无可用优惠券"
            return
        }

        if (viewHolder is CouponViewHolder) {
            val couponModel = coupons[position]

            viewHolder.couponTitleTextView.text = couponModel.title
            viewHolder.couponDescTextView.text = couponModel.description
            // value must be non-null here, or the !! throws a NullPointerException during binding.
            viewHolder.couponMoneyTextView.text = "-¥" + PriceFormatter.formatPrice(couponModel.value!!)
            if (displayMode == 1) {
                // Both dates are parsed with the full timestamp pattern and reformatted to
                // year-month-day only, dropping the time of day.
                viewHolder.couponValidityDateTextView.text = "有效期: " + DateUtil.formatDate(DateUtil.parseDate(couponModel.activeDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd") + " 至 " + DateUtil.formatDate(DateUtil.parseDate(couponModel.expiresAfter, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd")
                viewHolder.couponValidityDateTextView.visibility = View.VISIBLE
            }

            // Checked rows get the fade animation and a dark red tint; unchecked rows clear any
            // animation left by an earlier binding of this recycled view and turn gray.
            if (couponModel.isChecked) {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.fade)
                viewHolder.checkBox.setAnimation(animation)
                viewHolder.checkBox.setImageTint(activity, R.color.dark_red)
            } else {
                viewHolder.checkBox.clearAnimation()
                viewHolder.checkBox.setImageTint(activity, R.color.gray_xf1)
            }

            // The listener is set again on each bind, so a recycled row reports the coupon it
            // currently shows.
            viewHolder.itemButton.setOnClickListener { activity.onCouponClick(couponModel) }
        }
    }

}
