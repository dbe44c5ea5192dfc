/*
 * Feeds a RecyclerView of bookings with three row kinds: a no-results hint, an optional statistics
 * header and a booking card. getItemViewType picks the kind from the first element of dataList,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from dataList at
 * the same position. The header therefore reads its figures from the first booking rather than
 * from a separate object. Heart taps go back to the OnBookingMarkListener with position and id,
 * while card taps open BookingDetailActivity for a result through the hosting Activity.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.favorite.BookingProgressViewHolder
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.format.DimensionUtils
import com.norvomex.module.base.view.HintViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * context must be an Activity because card clicks call startActivityForResult on it; it is also
 * used for Glide loading, inflation and string lookup.
 */
class BookingListAdapter(private var dataList: List<Booking>,
                         private val context: Activity,
                         private val bookingMarkListener: OnBookingMarkListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Values returned by getItemViewType; -1 is the third, no-result kind and has no field of its
     * own.
     */
    private val headerViewType = 0
    private val dataViewType = 1

    /**
     * Implemented by the host to act on heart taps; the adapter itself neither changes
     * isBookmarked nor refreshes the row.
     */
    interface OnBookingMarkListener {
        fun onBookmarkClick(position: Int, bookingId: Int)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Example: with dataList[0].bookingId == -1, every position, not just 0, gets -1, so each
     * element renders as the hint row. With showStatistic == 1 on the first booking, position 0 is
     * the header and the rest are cards.
     */
    override fun getItemViewType(position: Int): Int {
        // A first booking with id -1 marks an empty search result
        if (dataList.isNotEmpty()) {
            if (dataList[0].bookingId != null && dataList[0].bookingId == -1) {
                return -1
            }
        }

        if (dataList.isNotEmpty() && position == 0 && dataList[0].showStatistic == 1) {
            return headerViewType
        }

        return dataViewType
    }

    /**
     * Any view type other than -1 and 0 falls through to the booking card layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return if (i == -1) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false)
            HintViewHolder(view)
        } else if (i == headerViewType) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_booking_list_header_count, viewGroup, false)
            BookingProgressViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_search_booking_item, viewGroup, false)
            BookingViewHolder(view)
        }
    }

    /**
     * Branches on the holder's class rather than on the view type, so each holder is filled to
     * match the layout it was created with.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is HintViewHolder) {
            viewHolder.hintTextView.text = "没有搜索到房源"
        } else if (viewHolder is BookingViewHolder) {
            val nowBooking = dataList[i]

            viewHolder.nameTextView.text = nowBooking.name

            Glide.with(context)
                .load(nowBooking.coverPhoto)
                .centerCrop()
                .into(viewHolder.coverImageView)

            // Null and 0 both show the empty heart; any other value shows the filled one.
            if (nowBooking.isBookmarked != null) {
                // Check if this bookmarked
                if (nowBooking.isBookmarked == 0) {
                    viewHolder.cancelFavoriteButton.setImageResource(R.drawable.vector_house_heart)
                } else {
                    viewHolder.cancelFavoriteButton.setImageResource(R.drawable.vector_house_hearted)
                }
            } else {
                viewHolder.cancelFavoriteButton.setImageResource(R.drawable.vector_house_heart)
            }

            viewHolder.layoutTextView.text = nowBooking.layoutInfo

            // Clearing the text on null matters because holders are recycled and would otherwise
            // keep the previous booking's price.
            if (nowBooking.price != null) {
                viewHolder.priceTextView.text = context.getString(R.string.label_rmb) + "${PriceFormatter.formatPrice(nowBooking.price!!)} 每晚"
            } else {
                viewHolder.priceTextView.text = ""
            }

            // Rating
            if (nowBooking.reviewScore != null) {
                viewHolder.scoreRatingBar.rating = nowBooking.reviewScore!!
            }

            // The star row needs more than 3 reviews: a count of 3 hides it, while 4 shows it with
            // the count followed by the suffix.
            if (nowBooking.reviewCount != null && nowBooking.reviewCount!! > 3) {
                viewHolder.starLinearLayout.visibility = View.VISIBLE
                viewHolder.commentTotalTextView.text = nowBooking.reviewCount!!.toString() + "条评价"
            } else {
                viewHolder.starLinearLayout.visibility = View.GONE
            }

            // button
            viewHolder.cancelFavoriteButton.setOnClickListener( {
                // Captures i and nowBooking from this bind; bookingId must be non-null, or the tap
                // throws.
                bookingMarkListener.onBookmarkClick(i, nowBooking.bookingId!!)
            })

            // Tags
            val tags = nowBooking.tags

            if (tags != null && tags.isNotEmpty()) {
                viewHolder.tagFlowLayout.visibility = View.VISIBLE

                // A fresh TagAdapter is set on every bind, replacing the one left by the previous
                // booking in a recycled holder.
                viewHolder.tagFlowLayout.adapter = object : TagAdapter<String>(tags) {
                    override fun getView(parent: FlowLayout, position: Int, t: String): View {

                        val inflater = LayoutInflater.from(context)

                        // Inflated without a parent, so the view gets no layout params; they are
                        // set below, giving each tag wrap-content size and a 10dp right margin.
                        val tagTextView = inflater.inflate(R.layout.search_booking_tag, null)
                        val textView: TextView = tagTextView.findViewById<View>(R.id.keyNameTextView) as TextView
                        textView.text = t

                        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.rightMargin = DimensionUtils.dpToPx(context, 10F)
                        tagTextView.layoutParams = params

                        return tagTextView
                    }
                }
            } else {
                viewHolder.tagFlowLayout.visibility = View.GONE
            }

            viewHolder.itemButton.setOnClickListener({
                val intent = Intent(context, BookingDetailActivity::class.java)
                // The whole Booking is passed as an extra, so its type must be Parcelable or
                // Serializable.
                intent.putExtra(IntentKey.ID.name, nowBooking.bookingId)
                intent.putExtra(IntentKey.BOOKING.name, nowBooking)

                // Dates are attached only when present, so the detail screen finds no key rather
                // than an empty value.
                if (!nowBooking.checkInDate.isNullOrEmpty()) {
                    intent.putExtra(IntentKey.CHECK_IN_DATE.name, nowBooking.checkInDate)
                }

                if (!nowBooking.checkOutDate.isNullOrEmpty()) {
                    intent.putExtra(IntentKey.CHECK_OUT_DATE.name, nowBooking.checkOutDate)
                }

                // The result comes back to context's onActivityResult under request code 789.
                context.startActivityForResult(intent, 789)
            })

        } else if (viewHolder is BookingProgressViewHolder) {
            // The header row shows the first booking's watchingCount and its reservedPercent
            // followed by a percent sign.
            val nowBooking = dataList[i]

            viewHolder.checkText.text = nowBooking.watchingCount.toString()
            viewHolder.progressText.text = nowBooking.reservedPercent.toString() + "%"
        }
    }
}
