/*
 * Caches the five views of one review row, looked up once by id when the holder is created, so
 * binding does not search the layout again.
 */
package com.norvomex.guest.ui.guest

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R
import de.hdodenhof.circleimageview.CircleImageView

class ReviewViewHolder : RecyclerView.ViewHolder {
    /**
     * The avatar is found under the id userIconImageView and must be a CircleImageView in that
     * layout.
     */
    val avatarImageView: CircleImageView = itemView.findViewById(R.id.userIconImageView)
    val hostNicknameTextView: TextView = itemView.findViewById(R.id.hostNicknameTextView)
    val tenantTagTextView: TextView = itemView.findViewById(R.id.tenantTagTextView)
    val commentDateTextView: TextView = itemView.findViewById(R.id.commentDateTextView)
    val commentContextTextView: TextView = itemView.findViewById(R.id.commentContextTextView)

    constructor(view: View) : super(view);
}
