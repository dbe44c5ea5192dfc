/*
 * Binds a list of Story records to a RecyclerView, either as story cards or as one no-data hint
 * when the first record is the placeholder whose storyId is -1. getItemViewType chooses the type
 * from that first record and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * then fills the card: an HTML title built from city and title, cover and author photos through
 * Glide, and a click that opens StoryDetailActivity with the story id.
 */
package com.norvomex.guest.ui.story

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Story
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.view.HintViewHolder

/**
 * dataList is kept by reference, so the fragment can change the shared list in place and then call
 * notifyDataSetChanged without passing a new list.
 */
class StoryAdapter(private var dataList: List<Story>, private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {}

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The check looks only at the first record, so once the placeholder leads the list every
     * position returns -1; otherwise the default type 0 is used.
     */
    override fun getItemViewType(position: Int): Int {
        // storyId 为 -1 的占位数据使用无数据视图
        if (dataList.isNotEmpty() && dataList[0].storyId != null && dataList[0].storyId == -1) {
            return -1
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the placeholder type from getItemViewType, and any other type gets the story card
        // layout.
        when (viewType) {
            -1 -> {
                return HintViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false))
            }
            else -> {
                return StoryViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_story_list_item, viewGroup, false))
            }
        }

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "没有找到有故事的人"
        } else if (viewHolder is StoryViewHolder) {
            val story = dataList[position]
            // The text after the first "|" is shown in bold; for example "a|b" shows "b", a city
            // without "|" shows whole and a null city shows empty.
            viewHolder.storyTitleTextView.text = (Html.fromHtml("<font color='black' size='14'><B>${story.city.orEmpty().substringAfter("|")}</B>•</font><font color='gray' style='size:5px'>${story.title}</font>"))
            // Glide requests made with the activity follow its lifecycle and stop when it is
            // destroyed.
            Glide.with(context).load(story.coverPhoto).into(viewHolder.coverImageView)
            Glide.with(context).load(story.authorProfilePhotoUrl).into(viewHolder.userIconView)
            viewHolder.storyAuthorTextView.text = story.authorName
            // The listener captures the story bound at this position, and each rebind replaces it,
            // so a recycled card opens the story it currently shows.
            viewHolder.itemButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent = Intent(context, StoryDetailActivity::class.java)
                    intent.putExtra(BundleKey.ID.name, story.storyId)
                    context.startActivity(intent)
                }
            })
        }
    }
}
