/*
 * Holds the cover, title and price views of a house row. Each is null when the inflated layout
 * lacks that id, so callers must check before use.
 */
package com.norvomex.guest.ui.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R

class HouseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val coverImage: RoundedImageView? = view.findViewById(R.id.themeCoverImageView)
    val titleView: TextView? = view.findViewById(R.id.title)
    val priceView: TextView? = view.findViewById(R.id.price)

}
