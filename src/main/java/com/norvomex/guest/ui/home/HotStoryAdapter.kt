package com.norvomex.guest.ui.home

import android.content.Intent
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Story
import com.norvomex.guest.ui.story.StoryDetailActivity
import com.norvomex.module.base.config.IntentKey
import de.hdodenhof.circleimageview.CircleImageView

class HotStoryAdapter(list: MutableList<Story>?) : BaseQuickAdapter<Story, BaseViewHolder>(R.layout.ic_hot_story_item, list) {
    /**
     * Holder and item are nullable and every access uses ?. except the city, which throws when
     * null.
     */
    override fun convert(holder: BaseViewHolder?, item: Story?) {
        Glide.with(mContext)
            .load(item?.coverPhoto)
            .into(holder?.getView<RoundedImageView>(R.id.coverImageView))

        Glide.with(mContext)
            .load(item?.authorProfilePhotoUrl)
            .into(holder?.getView<CircleImageView>(R.id.avatar))

        // The city is stored as "code|name"; only the name part is shown
        holder?.getView<TextView>(R.id.title)?.run {
            // A city without "|" shows whole. For example, "12|Dali" with title "Old
            // Town" shows "Dali Old Town". A null title prints as "null".
            text = "${item?.city.orEmpty().substringAfter("|")} ${item?.title}"
        }

        holder?.getView<TextView>(R.id.author)?.run {
            text = item?.authorName
        }

        // Only the story id is passed, so the detail screen gets no Story object.
        holder?.itemView?.setOnClickListener { view ->
            mContext.startActivity(Intent(mContext, StoryDetailActivity::class.java).apply {
                putExtra(IntentKey.ID.name, item?.storyId)
            })
        }
    }
}
