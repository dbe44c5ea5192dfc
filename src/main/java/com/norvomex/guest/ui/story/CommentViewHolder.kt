package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Looks up each child view once, when the holder is created. An id missing from the layout makes
 * the cast throw.
 */
class CommentViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val profileImage: CircleImageView = itemView.findViewById(R.id.profileImageView) as CircleImageView
    val userNameText: TextView = itemView.findViewById(R.id.userName) as TextView
    val createdAtText: TextView = itemView.findViewById(R.id.createdAt) as TextView
    val contentText: TextView = itemView.findViewById(R.id.commentContent) as TextView
}
