/*
 * Shows the reviews of one listing as RecyclerView rows, or a single hint row when there are no
 * reviews. getItemCount and getItemViewType together produce that one-row empty case.
 * onCreateViewHolder picks the layout from the view type, and onBindViewHolder fills either the
 * hint text or a comment row. Like clicks on a comment row are handed back to the owning activity.
 */
package com.norvomex.guest.ui.booking

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.ReviewDetail
import com.norvomex.module.base.view.HintViewHolder

/**
 * 展示某一个房源的所有评论
 */
class ReviewCommentAdapter(dataList: List<ReviewDetail>, private val activity: BookingCommentDetailActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var reviews = dataList

    override fun getItemCount(): Int {
        // An empty list still reports one item so the hint row can appear; 0 reviews gives 1 item,
        // and 3 reviews gives 3 items.
        return if (reviews.size > 0) reviews.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The position is not checked here: when the list is empty, the only row (position 0) gets
        // FOOTER_TYPE. Otherwise super returns the default type, so every review row shares one
        // type.
        if (reviews.size == 0) {
            return FOOTER_TYPE
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != FOOTER_TYPE) {
            val commentView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_booking_comment_list_item, viewGroup, false)
            return CommentViewHolder(commentView)
        } else {
            val footerView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            return HintViewHolder(footerView)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "没有找到评价" + activity.getString(R.string.hint_refresh_screen_try)
        } else if (viewHolder is CommentViewHolder) {
            // Only reached when the list is non-empty, so position indexes a real review.
            val review = reviews[position]
            // The image loaded into guestIcon comes from review.privateFeedback, and the text
            // fields below are filled from the properties exactly as written.
            val requestManager = Glide.with(activity).load(review.privateFeedback)
            requestManager.into(viewHolder.guestIcon)

            viewHolder.itemButton.setBackgroundColor(activity.getResources().getColor(R.color.white))
            viewHolder.guestNicknameTextView.text = review.publicReview
            viewHolder.commentDateTextView.text = review.reviewDate
            viewHolder.commentContextTextView.text = review.reviewerName
            viewHolder.useTotalTextView.text = "${review.location}人觉得此评价有用"
            // Only logged-in users get the button made visible and given a click handler;
            // otherwise both are left untouched.
            if (activity.account.isLoggedIn()) {
                viewHolder.goodBtn.visibility = View.VISIBLE
                val myReviewed = review.houseRules
                // A houseRules value of 0 routes the click to activity.likeReview with the review,
                // the button and the count view. Any other value only shows an already-liked
                // toast.
                if (myReviewed == 0) {
                    viewHolder.goodBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            activity.likeReview(review, viewHolder.goodBtn, viewHolder.useTotalTextView)
                        }
                    })
                } else {
                    viewHolder.goodBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            activity.showToast("您已经点过赞了")
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * -1 cannot clash with the default view type that super.getItemViewType returns for the
         * review rows.
         */
        private const val FOOTER_TYPE = -1
    }
}
