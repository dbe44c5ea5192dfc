/*
 * Looks up the story card's cover, title, author photo, author name and clickable row once, when
 * the holder is created. StoryAdapter then binds each recycled card through these fields without
 * repeating findViewById.
 */
package com.norvomex.guest.ui.story

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R

import de.hdodenhof.circleimageview.CircleImageView

class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val coverImageView = itemView.findViewById<RoundedImageView>(R.id.storyCoverImageView)
    val storyTitleTextView = itemView.findViewById<TextView>(R.id.storyTitleTextView)
    val userIconView = itemView.findViewById<CircleImageView>(R.id.userIconImageView)
    val storyAuthorTextView = itemView.findViewById<TextView>(R.id.storyAuthorTextView)
    val itemButton = itemView.findViewById<LinearLayout>(R.id.itemButton)
}
