/*
 * Fills StrengthViewHolder rows from a list of StrengthItem. Each row gets its title and
 * description text, and Glide loads its icon using the BookingDetailActivity as its context.
 */
package com.norvomex.guest.ui.booking

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.StrengthItem

class StrengthAdapter(private var dataList: List<StrengthItem>, private val context: BookingDetailActivity): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_booking_strength_item, viewGroup, false)
        return StrengthViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is StrengthViewHolder) {
            val strengthItem = dataList[position]

            viewHolder.strengthTitle.text = strengthItem.name

            Glide.with(context)
                    .load(strengthItem.icon)
                    .into(viewHolder.strengthIcon)

            viewHolder.strengthDesc.text = strengthItem.descript

            // The spacer shows on every row except the last. With three items, positions 0 and 1
            // show it and position 2 hides it. Both branches set the visibility, so a recycled
            // holder never keeps an old value.
            if (position < dataList.size - 1) {
                viewHolder.spacerView.visibility = View.VISIBLE
            } else {
                viewHolder.spacerView.visibility = View.GONE
            }
        }
    }
}
