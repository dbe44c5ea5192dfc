/*
 * Holds the views of one booking card, each looked up once when the holder is created, so that
 * BookingListAdapter.onBindViewHolder can set them on every bind without searching the layout
 * again.
 */
package com.norvomex.guest.ui.booking

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.zhy.view.flowlayout.TagFlowLayout
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Each lookup expects its id in the inflated booking item layout; a missing id leaves that
 * property null.
 */
class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverImageView = itemView.findViewById<RoundedImageView>(R.id.houseCoverImageView)
    val cancelFavoriteButton = itemView.findViewById<ImageView>(R.id.cancelFavoriteBtn)
    val tagFlowLayout = itemView.findViewById<TagFlowLayout>(R.id.houseTagList)
    val layoutTextView = itemView.findViewById<TextView>(R.id.houseLayoutTextView)
    val nameTextView = itemView.findViewById<TextView>(R.id.houseNameTextView)
    val priceTextView = itemView.findViewById<TextView>(R.id.housePriceTextView)
    /**
     * Clickable container for the whole card; the adapter attaches the open-details listener here
     * rather than on itemView.
     */
    val itemButton = itemView.findViewById<LinearLayout>(R.id.itemButton)
    val starLinearLayout = itemView.findViewById<LinearLayout>(R.id.starLinearLayout)
    val scoreRatingBar = itemView.findViewById<MaterialRatingBar>(R.id.houseScoreRatingBar)
    val commentTotalTextView = itemView.findViewById<TextView>(R.id.houseCommentTotalTextView)
}
