package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Looks up each child view once, when the holder is created. The layout must contain every id.
 */
class RelatedHouseViewHolder(view: View): RecyclerView.ViewHolder(view){
    /**
     * An explicit cast throws if the id is missing or the view is of a different class.
     */
    val coverImage: RoundedImageView = itemView.findViewById(R.id.houseCoverImageView) as RoundedImageView
    val layoutText: TextView = itemView.findViewById(R.id.houseLayoutTextView) as TextView
    val nameText: TextView = itemView.findViewById(R.id.houseNameTextView) as TextView
    val scoreRatingBar: MaterialRatingBar = itemView.findViewById(R.id.houseScoreRatingBar) as MaterialRatingBar
    val commentTotalText: TextView = itemView.findViewById(R.id.houseCommentTotalTextView) as TextView
    val itemButton: LinearLayout = itemView.findViewById(R.id.itemButton) as LinearLayout
    val priceText: TextView = itemView.findViewById(R.id.priceTextView) as TextView
    val scoreLayout: LinearLayout = itemView.findViewById(R.id.houseScoreLinearLayout) as LinearLayout
}
