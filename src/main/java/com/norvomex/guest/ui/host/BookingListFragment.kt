/*
 * Lists a host's public bookings page by page on the host home page. The base fragment reads the
 * arguments through onReadArguments, asks buildRequest for each page's address and body, parses
 * the items as Booking, and calls convertItem to bind each row. A single RequestParam lasts for
 * the fragment's life: the host id is written once from the arguments, and only the page number
 * changes per request.
 */
package com.norvomex.guest.ui.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.format.DimensionUtils
import com.norvomex.module.base.model.request.BaseRequest
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class BookingListFragment : BaseRecyclerFragment<Booking>() {

    companion object

    /**
     * Request body sent for every page; hostId stays 0 until the arguments are read.
     */
    inner class RequestParam : BaseRequest() {
        var hostId: Int = 0
    }

    private var hostActivity: HostHomePageActivity? = null

    override fun getItemClass(): Class<Booking> {
        return Booking::class.java
    }

    override fun onReadArguments(arguments: Bundle) {
        requestParam.hostId = arguments.getInt(IntentKey.HOST_ID.name)
    }

    private val requestParam = RequestParam()
    override fun buildRequest(page: Int): Pair<String, com.norvomex.module.base.model.request.BaseRequest> {
        // The page number sent is one more than the base index, so index 0 requests pageNo 1 and
        // index 2 requests pageNo 3.
        requestParam.pageNo = page + 1
        return Pair("https://host.example/public/bookings", requestParam)
    }

    override fun convertItem(holder: BaseViewHolder?, item: Booking?) {
        if (holder != null && item != null) {
            Glide.with(activity)
                .load(item.coverPhoto)
                .into(holder.getView<ImageView>(R.id.houseCoverImageView))
            holder.setText(R.id.houseNameTextView, item.name)
            // The !! on price and reviewCount throws when either field is null, so the server must
            // send both.
            holder.setText(R.id.priceTextView, "¥" + PriceFormatter.formatPrice(item.price!!))
            val count = item.reviewCount!!
            // Ratings are only shown once a house has more than three reviews
            if (count > 3) {
                val ratingBar = holder.getView<MaterialRatingBar>(R.id.ratingBar)
                // A null score sets an empty bar rather than leaving the rating of the booking
                // this recycled holder showed before.
                if (item.reviewScore != null) {
                    ratingBar.rating = item.reviewScore!!
                } else {
                    ratingBar.rating = 0f
                }
                // The string resource is a format pattern that is filled with the review count.
                val reviewCountText = context!!.resources.getString(R.string.house_view_home_online_review_count)
                holder.setText(
                    R.id.commentCountTextView,
                    String.format(reviewCountText, item.reviewCount)
                )
                holder.getView<View>(R.id.reviewScoreView).visibility = View.VISIBLE
            } else {
                // Hiding the whole score view also hides any rating left over from a recycled row.
                holder.getView<View>(R.id.reviewScoreView).visibility = View.GONE
            }
            holder.setText(R.id.layoutInfoTextView, item.layoutInfo)

            val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.tagList)
            // A new TagAdapter is built on every bind, so the row always shows this booking's
            // tags.
            tagFlowLayout.adapter = object : TagAdapter<String>(item.tags) {
                override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                    // Inflating without a parent drops the layout's own root parameters, so the
                    // wrap-content size and a 10 dp right margin are set here by hand to space the
                    // tags apart.
                    val inflate = LayoutInflater.from(context).inflate(
                        R.layout.search_booking_tag,
                        null
                    )
                    val keyNameTextView = inflate.findViewById<TextView>(R.id.keyNameTextView)
                    keyNameTextView.text = t
                    val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.rightMargin = DimensionUtils.dpToPx(context!!, 10f)
                    inflate.layoutParams = params

                    val textView = inflate.findViewById<TextView>(R.id.keyNameTextView)
                    textView.text = t

                    return inflate
                }
            }

            holder.itemView.setOnClickListener { view ->
                Intent(activity, BookingDetailActivity::class.java).apply {
                    putExtra(IntentKey.ID.name, item.bookingId)
                    putExtra(IntentKey.BOOKING.name, item)
                    // The check-in and check-out dates are sent only when present and non-empty,
                    // so the detail screen finds the key missing rather than an empty string.
                    if (null != item.checkInDate && item.checkInDate!!.isNotEmpty()) {
                        putExtra(IntentKey.CHECK_IN_DATE.name, item.checkInDate)
                    }
                    if (null != item.checkOutDate && item.checkOutDate!!.isNotEmpty()) {
                        putExtra(IntentKey.CHECK_OUT_DATE.name, item.checkOutDate)
                    }
                }.also {
                    // context is null once the fragment is detached, so a tap that comes late
                    // starts nothing.
                    context?.startActivity(it)
                }
            }
        }
    }

    /**
     * Both attach overloads require the host to be HostHomePageActivity; for any other activity
     * the cast throws a ClassCastException.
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
        return R.layout.ic_host_home_booking_list_item
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
