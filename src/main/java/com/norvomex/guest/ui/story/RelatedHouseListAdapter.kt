/*
 * Feeds a RecyclerView with booking rows, or with one hint row when the list is empty. For an
 * empty list, getItemCount reports 1 and getItemViewType returns -1, so onCreateViewHolder
 * inflates the not-found layout as a HintViewHolder; any other type inflates a booking row.
 * onBindViewHolder chooses its work by the holder's class, and each booking row opens the booking
 * detail screen on tap.
 */
package com.norvomex.guest.ui.story

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.view.HintViewHolder

class RelatedHouseListAdapter(
        dataList: List<Booking>,
        private val activity: Activity,
        private val displayType: Int = 0): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object{

    }

    private var bookings: List<Booking> = dataList

    override fun getItemCount(): Int {
        // An empty list still reports one item so the hint row has a slot.
        return if(bookings.isEmpty()) 1 else bookings.size
    }

    override fun getItemViewType(position: Int): Int {
        if(bookings.isEmpty()){
            return -1
        }else{
            // The adapter's default view type is 0, so every position in a non-empty list gets the
            // booking layout.
            return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        Logger.log("RelatedHouseListDataAdapter", "view type: ${viewType}")
        if(viewType != (-1)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_related_house_list_item, parent, false)
            viewHolder = RelatedHouseViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_no_found_data_view, parent, false)
            viewHolder = HintViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HintViewHolder){
            holder.hintTextView.text = "没有找到相关房源"
        }else if(holder is RelatedHouseViewHolder) {
            val booking = bookings[position]
            Glide.with(activity).load(booking.coverPhoto).into(holder.coverImage)
            holder.nameText.text = booking.name
            holder.layoutText.text = booking.layoutInfo
            // displayType 0 fills the review block and 1 fills the nightly price; any other value
            // sets neither.
            if(displayType == 0) {
                // reviewCount must be non-null here, because !! throws otherwise. With 3 reviews
                // the score layout is hidden; with 4 it shows the count and a rating that falls
                // back to 4.5 when no score is set.
                val reviewCount = booking.reviewCount!!
                if (reviewCount > 3) {
                    holder.commentTotalText.text = "${reviewCount}人评价"
                    holder.scoreRatingBar.rating = booking.reviewScore?:4.5f
                    holder.scoreLayout.visibility = View.VISIBLE
                } else {
                    holder.scoreLayout.visibility = View.GONE
                }
            }else if(displayType == 1){
                val price = booking.price
                // A null price prints 0; otherwise the price is divided by 100 before it is
                // formatted.
                holder.priceText.text = String.format("¥%s 每晚", price?.div(100)?.toString()?:"0")
                holder.priceText.visibility = View.VISIBLE
            }

            // The listener is reset on every bind, so a recycled holder opens the booking that is
            // now at its position.
            holder.itemButton.setOnClickListener {
                val intent = Intent(activity, BookingDetailActivity::class.java)
                intent.putExtra(IntentKey.ID.name, booking.bookingId)
                intent.putExtra(IntentKey.BOOKING.name, booking)
                activity.startActivity(intent)
            }
        }
    }
}
