/*
 * Binds Booking items to destination cards with the same cover, layout, name and price fields as
 * the beautiful-houses cards. No list is passed in, so rows appear only once data is given to the
 * adapter later. No click listener is set, so tapping a card does nothing.
 */
package com.norvomex.guest.ui.home

import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking

class DestinationsAdapter(viewType: Int) : BaseQuickAdapter<Booking, BaseViewHolder>(R.layout.ic_destination_booking_item) {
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
    }
}
