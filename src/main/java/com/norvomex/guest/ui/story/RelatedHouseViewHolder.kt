/*
 * Caches the views of one related-house row so that RelatedHouseListAdapter can bind a booking
 * without repeated lookups. The adapter shows or hides scoreLayout and priceText according to its
 * display type, and it puts a click listener on itemButton, which is the row's tap target.
 */
package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class RelatedHouseViewHolder(view: View): RecyclerView.ViewHolder(view){
    /**
     * Each lookup throws if the id is missing or the view is of a different class.
     */
    val coverImage: RoundedImageView = itemView.findViewById(R.id.houseCoverImageView)
    val layoutText: TextView = itemView.findViewById(R.id.houseLayoutTextView)
    val nameText: TextView = itemView.findViewById(R.id.houseNameTextView)
    val scoreRatingBar: MaterialRatingBar = itemView.findViewById(R.id.houseScoreRatingBar)
    val commentTotalText: TextView = itemView.findViewById(R.id.houseCommentTotalTextView)
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
    val priceText: TextView = itemView.findViewById(R.id.priceTextView)
    /**
     * The adapter hides this whole layout when a booking has three or fewer reviews.
     */
    val scoreLayout: LinearLayout = itemView.findViewById(R.id.houseScoreLinearLayout)
}
