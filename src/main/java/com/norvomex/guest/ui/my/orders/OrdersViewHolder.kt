/*
 * Holds the child views of one order row in a RecyclerView list. Each view is looked up by id
 * once, when the holder is created, so an adapter can fill the row on every bind without searching
 * the layout again.
 */
package com.norvomex.guest.ui.my.orders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R

class OrdersViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Bound to the order-state TextView in the row layout.
     */
    val customBtn= itemView.findViewById<TextView>(R.id.orderStateTextView)
    val coverImageView = itemView.findViewById<RoundedImageView>(R.id.houseCoverImageView)
    val houseNameTextView = itemView.findViewById<TextView>(R.id.houseNameTextView)
    val orderMoneyTextView = itemView.findViewById<TextView>(R.id.orderMoneyTextView)
    val checkInDateTextView = itemView.findViewById<TextView>(R.id.checkInDateTextView)
    val validExpirationDateTextView = itemView.findViewById<TextView>(R.id.validExpirationDateTextView)
    val orderCityTextView = itemView.findViewById<TextView>(R.id.orderCityTextView)
    val houseInfoTextView = itemView.findViewById<TextView>(R.id.houseInfoTextView)
    /**
     * The whole-row container. It is typed as RelativeLayout, so the view with this id in the
     * layout must be that type.
     */
    val itemButton = itemView.findViewById<RelativeLayout>(R.id.itemButton)
}
