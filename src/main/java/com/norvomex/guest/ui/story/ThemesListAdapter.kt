/*
 * Feeds a RecyclerView with theme rows, or with one hint row when the theme list is empty. As in
 * the related-house list, a count of 1 with view type -1 selects the not-found layout, and any
 * other type selects the theme layout. Binding is chosen by the holder's class. Each theme row
 * shows a cover, name, description and starting price, and a tap opens the theme booking screen.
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
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.ui.booking.ThemeBookingActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.view.HintViewHolder

class ThemesListAdapter(
        dataList: List<Themes>,
        private val activity: Activity,
        private val cityCode: CityCode?): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {

    }

    private var themes: List<Themes> = dataList

    override fun getItemCount(): Int {
        // Keeps one slot for the hint row when there are no themes.
        return if(themes.isEmpty()) 1 else themes.size
    }

    override fun getItemViewType(position: Int): Int {
        if(themes.isEmpty()){
            return -1
        }else{
            return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        Logger.log("RelatedThemesListDataAdapter", "view type: ${viewType}")
        if(viewType != (-1)) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_themes_list_item, parent, false)
            viewHolder = ThemeViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_no_found_data_view, parent, false)
            viewHolder = HintViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is HintViewHolder){
            holder.hintTextView.text = "没有找到相关主题"
        }else if(holder is ThemeViewHolder) {
            val theme = themes[position]
            Glide.with(activity).load(theme.coverPhoto).into(holder.coverImage)
            holder.nameText.text = theme.name
            holder.descText.text = theme.description
            // The label is built from the label_rmb string, then PriceFormatter's output, then a
            // fixed suffix.
            holder.startupPriceText.text = activity?.getString(R.string.label_rmb) + PriceFormatter.formatPrice(theme.price) +"起"
            val price = theme.price
            if(null != price) {
                holder.startupPriceText.text = activity?.getString(R.string.label_rmb) + PriceFormatter.formatPrice(price) + "起"
            }

            holder.itemButton.setOnClickListener {
                val intent = Intent(activity, ThemeBookingActivity::class.java)
                // The extras use plain string keys, so the booking screen must read "theme" and
                // "cityName" by these exact names. The city is only added when it is non-null, so
                // the receiver gets no cityName extra otherwise.
                intent.putExtra("theme", theme)
                if(cityCode != null) {
                    intent.putExtra("cityName", cityCode)
                }
                activity.startActivity(intent)
            }
        }
    }
}
