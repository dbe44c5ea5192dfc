/*
 * Caches the views of one theme row once per holder so that ThemesListAdapter can bind the cover,
 * name, description and starting price; itemButton is the tap target that opens theme booking.
 */
package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R

class ThemeViewHolder(view: View): RecyclerView.ViewHolder(view){
    val coverImage: RoundedImageView = itemView.findViewById(R.id.themeCoverImageView)
    val nameText: TextView = itemView.findViewById(R.id.themeNameTextView)
    val descText: TextView = itemView.findViewById(R.id.themeDescTextView)
    val startupPriceText: TextView = itemView.findViewById(R.id.startupPriceTextView)
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
}
