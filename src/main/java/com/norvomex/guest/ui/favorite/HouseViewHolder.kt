/*
 * Holds the views of one favourite-house row, each found once when the holder is built. The public
 * fields are read by the adapter when binding a row.
 */
package com.norvomex.guest.ui.favorite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.zhy.view.flowlayout.TagFlowLayout
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class HouseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each field is declared non-null, so an id missing from the inflated layout makes building
     * the holder fail.
     */
    val coverImage: RoundedImageView = itemView.findViewById(R.id.houseCoverImageView)
    /**
     * The button a user taps on a row to cancel that house's favourite.
     */
    val cancelFavoriteButton: ImageView = itemView.findViewById(R.id.cancelFavoriteBtn)
    val layoutText: TextView = itemView.findViewById(R.id.houseLayoutTextView)
    val nameText: TextView = itemView.findViewById(R.id.houseNameTextView)
    val priceText: TextView = itemView.findViewById(R.id.housePriceTextView)
    val tagList: TagFlowLayout = itemView.findViewById(R.id.houseTagList)
    val scoreRatingBar: MaterialRatingBar = itemView.findViewById(R.id.houseScoreRatingBar)
    val commentTotalText: TextView = itemView.findViewById(R.id.houseCommentTotalTextView)
    /**
     * The tap target for the row as a whole, separate from the cancel button.
     */
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton)
    private val starLayout: LinearLayout = itemView.findViewById(R.id.starLinearLayout)
}
