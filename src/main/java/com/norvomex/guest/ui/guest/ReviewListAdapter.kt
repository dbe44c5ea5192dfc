/*
 * Adapts one list of review records to rows for either received reviews (type 1) or posted reviews
 * (type 2). A sentinel first record whose accuracy is -1 switches every row to a "no data" hint
 * view. Each review type binds different record fields into the same row layout. When a record has
 * no text, a gray placeholder is shown instead.
 */
package com.norvomex.guest.ui.guest

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.ReviewDetail
import com.norvomex.module.base.view.HintViewHolder

class ReviewListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list instance it was given, so getItemCount reflects later changes the owner makes
     * to that same list.
     */
    private val dataList: MutableList<ReviewDetail>
    /**
     * Fixed for the adapter's lifetime; any value other than 1 or 2 leaves review rows unbound.
     */
    private var reviewType = 0 // 1:收到的评论  2:发表的评论
    private val fragment: CommentListFragment

    constructor(dataList: MutableList<ReviewDetail>, fragment: CommentListFragment, reviewType: Int) : super() {
        this.dataList = dataList
        this.reviewType = reviewType
        this.fragment = fragment
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        //判断是否是没有更多数据点位视图
        if (dataList.isNotEmpty()) {
            // Only the first record is checked, so when it is the sentinel, every position gets
            // the hint view type; otherwise every position gets the default type 0.
            val accuracy = dataList[0].accuracy
            if (accuracy != null) {
                return if (accuracy == -1) {
                    -1
                } else {
                    super.getItemViewType(position)
                }
            } else {
                return super.getItemViewType(position)
            }
        } else {
            return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type of -1 can only come from the sentinel check in getItemViewType.
        return if (viewType == -1) { // 占位图
            HintViewHolder(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.ic_no_found_data_view, viewGroup, false))
        } else {
            ReviewViewHolder(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.ic_guest_home_comment_list_item, viewGroup, false))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "未找到评价"
        } else if (viewHolder is ReviewViewHolder) {
            val reviewDetail = dataList[position]
            when (reviewType) {
                1 -> { // 收到的评论
                    Glide.with(fragment)
                            .load(reviewDetail.reviewerLocation)
                            .placeholder(R.drawable.user_default_head)
                            .into(viewHolder.avatarImageView)

                    viewHolder.commentDateTextView.text = reviewDetail.language
                    viewHolder.hostNicknameTextView.text = reviewDetail.reviewerAvatar
                    // Only received reviews show this tag; posted-review rows never change its
                    // visibility.
                    viewHolder.tenantTagTextView.visibility = View.VISIBLE

                    if (reviewDetail.responseText.isNullOrEmpty()) {
                        // The color is set in both branches because recycled holders would
                        // otherwise keep the previous row's color.
                        viewHolder.commentContextTextView.setTextColor(fragment.resources.getColor(R.color.gray_50))
                        viewHolder.commentContextTextView.text = "房东未发表评价内容"
                    } else {
                        viewHolder.commentContextTextView.setTextColor(fragment.resources.getColor(R.color.basic_black))
                        viewHolder.commentContextTextView.text = reviewDetail.responseText
                    }
                }
                2 -> { // 发表的评论
                    Glide.with(fragment)
                            .load(reviewDetail.privateFeedback)
                            .placeholder(R.drawable.user_default_head)
                            .into(viewHolder.avatarImageView)

                    viewHolder.commentDateTextView.text = reviewDetail.reviewDate
                    viewHolder.hostNicknameTextView.text = reviewDetail.publicReview
                    // For posted reviews the body text comes from reviewerName; an empty or null
                    // value shows the gray placeholder.
                    if (reviewDetail.reviewerName.isNullOrEmpty()) {
                        viewHolder.commentContextTextView.setTextColor(fragment.resources.getColor(R.color.gray_50))
                        viewHolder.commentContextTextView.text = "未发表评价内容"

                    } else {
                        viewHolder.commentContextTextView.setTextColor(fragment.resources.getColor(R.color.basic_black))
                        viewHolder.commentContextTextView.text = reviewDetail.reviewerName
                    }
                }
            }
        }
    }
}
