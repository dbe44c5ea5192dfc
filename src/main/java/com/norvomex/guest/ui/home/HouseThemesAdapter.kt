/*
 * Shows each theme as a card with its cover, a hashtag name, its description and a starting price,
 * and opens the theme booking screen when tapped. The city code given at construction is shared by
 * every row and passed on to that screen.
 */
package com.norvomex.guest.ui.home

import android.content.Intent
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.ui.booking.ThemeBookingActivity
import com.norvomex.module.base.model.CityCode

class HouseThemesAdapter(viewType: Int, list: MutableList<Themes>?, private val cityCode: CityCode?) : BaseQuickAdapter<Themes, BaseViewHolder>(R.layout.ic_house_theme_item, list) {
    override fun convert(holder: BaseViewHolder?, item: Themes?) {
        Glide.with(mContext)
            .load(item?.coverPhoto)
            .into(holder?.getView<RoundedImageView>(R.id.coverImageView))

        holder?.getView<TextView>(R.id.theme)?.run {
            // Kotlin prints a null value in a string template as "null", so a theme with no name
            // shows "#null".
            text = "#${item?.name}"
        }

        holder?.getView<TextView>(R.id.title)?.run {
            text = item?.description
        }

        holder?.getView<TextView>(R.id.price)?.run {
            // The text is the currency label, then the formatted price, then the literal suffix 起;
            // the price goes to the formatter even when it is null.
            text = mContext.getString(R.string.label_rmb) +
                    PriceFormatter.formatPrice(item?.price) + "起"
        }

        holder?.itemView?.setOnClickListener { view ->
            Intent(mContext, ThemeBookingActivity::class.java).apply {
                putExtra("theme", item)
                // The "cityName" extra is added only when a city code exists, so the booking
                // screen must cope with it being absent.
                cityCode?.let {
                    putExtra("cityName", it)
                }
                mContext.startActivity(this)
            }
        }
    }
}
