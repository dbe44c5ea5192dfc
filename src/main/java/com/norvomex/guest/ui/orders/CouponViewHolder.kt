/*
 * Holds the views of one coupon row, looked up once when the holder is created, so
 * CouponListAdapter can fill them on each bind without searching the layout again.
 */
package com.norvomex.guest.ui.orders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvomex.guest.R

class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
    val couponTitleTextView: TextView = itemView.findViewById(R.id.couponTitleTextView)
    val couponDescTextView: TextView = itemView.findViewById(R.id.couponDescTextView)
    val couponValidityDateTextView: TextView = itemView.findViewById(R.id.couponValidityDateTextView)
    val couponMoneyTextView: TextView = itemView.findViewById(R.id.couponMoneyTextView)
    /**
     * Shown as an image whose tint the adapter changes, not a toggled control.
     */
    val checkBox: ImageView = itemView.findViewById(R.id.checkBox)

}
