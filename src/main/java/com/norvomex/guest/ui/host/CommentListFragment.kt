/*
 * Lists a host's reviews page by page, using the same base-fragment flow as the booking list. The
 * arguments fill a single request object that is reused, buildRequest supplies the reviews address
 * and page, items parse as ReviewDetail, and convertItem binds each one to the comment row layout.
 */
package com.norvomex.guest.ui.host

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.ReviewDetail
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.model.request.BaseRequest

class CommentListFragment : BaseRecyclerFragment<ReviewDetail>() {

    inner class MyRequest : BaseRequest() {
        /**
         * Starts as null; after onReadArguments runs it is never null, because Bundle.getInt
         * returns 0 when the key is missing.
         */
        var hostId: Int? = null
    }

    private val request = MyRequest()

    private var hostActivity: HostHomePageActivity? = null

    override fun onReadArguments(arguments: Bundle) {
        super.onReadArguments(arguments)
        request.hostId = arguments.getInt(IntentKey.ID.name)
    }

    override fun buildRequest(page: Int): Pair<String, com.norvomex.module.base.model.request.BaseRequest> {
        // Page index 0 requests pageNo 1.
        request.pageNo = page + 1
        return Pair("https://host.example/public/hostReviews", request)
    }

    override fun getItemClass(): Class<ReviewDetail> {
        return ReviewDetail::class.java
    }

    override fun convertItem(holder: BaseViewHolder?, detail: ReviewDetail?) {
        if (holder != null && detail != null) {
            // The default head drawable is shown while the image loads.
            Glide.with(context).load(detail.privateFeedback).placeholder(R.drawable.user_default_head).into(holder.getView<ImageView>(R.id.hostAvatarImageView))
            holder.setText(R.id.commentDetailTextView, detail.reviewerName)
            holder.setText(R.id.hostNameTextView, detail.publicReview)
            holder.setText(R.id.commentDateTextView, detail.reviewDate)
        }
    }

    /**
     * Requires a HostHomePageActivity host; any other activity makes the cast throw.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity as HostHomePageActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        hostActivity = context as HostHomePageActivity
    }

    override fun getItemLayoutId(): Int {
        return R.layout.ic_host_home_comment_list_item
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
