/*
 * Binds a list of story comments into CommentViewHolder rows, one row per comment, with no
 * placeholder row when the list is empty. Each bind loads the avatar with Glide, copies the text
 * fields and makes the avatar open the commenter's guest home page.
 */
package com.norvomex.guest.ui.story

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.ui.guest.GuestHomePageActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.StoryComment

class StoryCommentAdapter(private val comments: List<StoryComment>, private val activity: Activity): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.story_comment_list_itme, parent, false)
        return CommentViewHolder(itemView)
    }

    override fun getItemCount(): Int {
       return comments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates CommentViewHolder, so this check always passes for
        // this adapter.
        if(holder is CommentViewHolder) {
            val comment: StoryComment = comments[position]
            Glide.with(activity).load(comment.profilePhotoUrl).into(holder.profileImage)
            // The listener is set on every bind, so a recycled holder links to the guest of the
            // comment it now shows; the guest id is sent under the GUEST_ID key name.
            holder.profileImage.setOnClickListener {
                val intent = Intent(activity, GuestHomePageActivity::class.java)
                intent.putExtra(IntentKey.GUEST_ID.name, comment.guestId)
                ContextCompat.startActivity(activity, intent, null)
            }
            holder.createdAtText.text = comment.createdAt
            holder.userNameText.text = comment.userName
            holder.contentText.text = comment.content
        }
    }
}
