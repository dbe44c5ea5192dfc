package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Looks up each child view once, when the holder is created. An id missing from the layout makes
 * its lookup throw.
 */
class CommentViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val profileImage: CircleImageView = itemView.findViewById(R.id.profileImageView)
    val userNameText: TextView = itemView.findViewById(R.id.userName)
    val createdAtText: TextView = itemView.findViewById(R.id.createdAt)
    val contentText: TextView = itemView.findViewById(R.id.commentContent)
}
