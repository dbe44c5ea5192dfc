/*
 * Binds each Booking to a home-screen card showing its cover photo, layout, name and one-night
 * price, and makes the whole card open the booking's detail screen. The base adapter inflates the
 * item layout and calls convert once per row it shows, so every view is set again on each bind.
 */
package com.norvomex.guest.ui.home

import android.content.Intent
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.module.base.config.IntentKey

class BeautifulHousesAdapter(viewType: Int, data: MutableList<Booking>) : BaseQuickAdapter<Booking, BaseViewHolder>(R.layout.ic_beautiful_booking_item, data) {
    override fun convert(helper: BaseViewHolder, item: Booking) {
        helper.run {
            Glide.with(mContext)
                .load(item.coverPhoto)
                .into(getView<RoundedImageView>(R.id.coverImageView))
        }
        helper.run {
            getView<TextView>(R.id.roomLayout).run {
                text = item.layoutInfo
            }
        }
        helper.run {
            getView<TextView>(R.id.title).run {
                text = item.name
            }
        }
        helper.run {
            getView<TextView>(R.id.price).run {
                text = item.oneNightPrice
            }
        }

        // The listener captures this row's item, and convert runs again whenever a holder is
        // reused, so the listener is replaced and a tap never opens the booking the holder showed
        // before.
        helper.itemView.setOnClickListener { view ->
            mContext.startActivity(
                Intent(mContext, BookingDetailActivity::class.java).apply {
                    putExtra(IntentKey.ID.name, item.bookingId)
                    putExtra(IntentKey.BOOKING.name, item)
                }
            )
        }
    }
}
