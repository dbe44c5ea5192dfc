/*
 * Looks up the six views of one invalid-coupon row when the holder is created. CouponAdapter can
 * then fill them on every bind without searching the view tree again.
 */
package com.norvomex.guest.ui.my.coupon.invalid

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R
import com.norvomex.module.base.view.AppIconFontTextView

class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val discountTextView: TextView = itemView.findViewById(R.id.discountTextView)
    val couponNameTextView: TextView = itemView.findViewById(R.id.couponNameTextView)
    val moreDiscountMoneyTextView: TextView =
            itemView.findViewById(R.id.moreDiscountMoneyTextView)
    val moneyLimitTextView: TextView = itemView.findViewById(R.id.moneyLimitTextView)
    val validDateTextView: TextView = itemView.findViewById(R.id.validDateTextView)
    /**
     * This is an icon-font view: the adapter sets its text to an icon string resource rather than
     * plain words.
     */
    val invalidTypeFlag: AppIconFontTextView = itemView.findViewById(R.id.invalidTypeFlag)
}
