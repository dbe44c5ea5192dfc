/*
 * Shows the user's used or expired coupons, or a single hint row when the list holds only a
 * placeholder coupon whose couponId is -1. getItemViewType decides the row type from the first
 * item. onCreateViewHolder inflates either the coupon row layout or the no-data layout.
 * onBindViewHolder then fills whichever holder it was given. The adapter keeps the activity's own
 * list, so the activity's edits show up after it calls notifyDataSetChanged.
 */
package com.norvomex.guest.ui.my.coupon.invalid

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.view.HintViewHolder

/**
 * The context parameter is the activity, used only to read string resources while binding.
 */
class CouponAdapter(
        private var dataList: MutableList<DiscountCoupon>,
        private val context: MyInvalidCouponActivity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Only the first item is checked, so a placeholder at index 0 turns every position into the
     * hint type (-1). Otherwise the default type, 0, is used, which inflates coupon rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList.isNotEmpty()) {
            val couponId = dataList[0].couponId
            if (couponId != null && couponId == -1) {
                return -1
            }
        }

        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != -1) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_invalid_coupon_item,
                    viewGroup, false)
            return CouponViewHolder(view)
        }

        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view,
                viewGroup, false)
        return HintViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The hint row takes no data from the list; it shows a fixed message that there are no
        // used or expired coupons.
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "无已使用或已过期红包"
        } else if (viewHolder is CouponViewHolder) {
            val coupon = dataList[position]

            viewHolder.couponNameTextView.text = coupon.description

            // A savingType of 1 shows a fixed amount off and a minimum spend, and hides the
            // maximum-discount line. Any other value shows a percentage and a cap. The !! calls
            // throw if the field they read is null.
            if (coupon.savingType == 1) {
                viewHolder.discountTextView.text = "${context.getString(R.string.label_rmb)}${PriceFormatter
                        .formatPrice(coupon.savingsTotal!!)}"
                viewHolder.moneyLimitTextView.text = "• 满${PriceFormatter.formatPrice(coupon.minTripCost!!)}元可用"
                viewHolder.moneyLimitTextView.visibility = View.VISIBLE
                viewHolder.moreDiscountMoneyTextView.visibility = View.GONE
            } else {
                viewHolder.moreDiscountMoneyTextView.text = "• 最多可以抵扣${PriceFormatter.formatPrice(coupon.maxSavings!!)}元"
                viewHolder.moreDiscountMoneyTextView.visibility = View.VISIBLE
                // The percent is divided by ten and printed with one decimal. For example,
                // savingsPercent 85 gives 8.5, shown as "8.5折".
                viewHolder.discountTextView.text = "${(String.format("%.1f", coupon.savingsPercent!! / 10f
                ))}折"
                viewHolder.moneyLimitTextView.visibility = View.GONE
            }

            viewHolder.validDateTextView.text = "有效期: ${coupon.activeDate}--${coupon.expiresAfter}"

            // Status 2 shows the used icon and status 3 the expired icon. Any other status leaves
            // the flag's text as it is.
            when (coupon.status) {
                2 -> {
                    viewHolder.invalidTypeFlag.text = context.getString(R.string.app_icon_used)
                }
                3 -> {
                    viewHolder.invalidTypeFlag.text = context.getString(R.string.app_icon_expired)
                }
            }
        }
    }
}
