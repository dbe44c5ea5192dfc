/*
 * Renders a list of bookmarked bookings in a `RecyclerView`, with a single empty-state row in
 * place of real data. If the first booking has id -1, every position is treated as the hint view
 * type. Otherwise each row shows name, cover image, layout, price, rating, review count and tags.
 * The cancel button confirms with a dialog and reports the unmark through `BookingMarkListener`,
 * and a row tap opens `BookingDetailActivity` with the booking in the intent.
 */
package com.norvomex.guest.ui.favorite

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.format.DimensionUtils
import com.norvomex.module.base.view.ConfirmDialog
import com.norvomex.module.base.view.HintViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * The list is held by reference, so any change the owner makes to it needs the usual `notify`
 * calls to redraw.
 */
class FavoriteAdapter(private var bookingList: MutableList<Booking>,
                      private val activity: AppCompatActivity,
                      private val markListener: BookingMarkListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun getItemCount(): Int {
        return bookingList.size
    }

    /**
     * Only element 0 decides the type. A `null` id becomes 0 through the elvis, which does not
     * match -1, so such a list falls through to the default type 0 from `super`.
     */
    override fun getItemViewType(position: Int): Int {
        if (bookingList.isNotEmpty()) {
            val booking:Booking = bookingList[0]
            if(booking.bookingId?:0 == -1) {
                return -1 // View Type for empty hint view.
            }
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type -1 inflates the no-data layout into a `HintViewHolder`, and every other type
        // becomes a `HouseViewHolder`.
        if(viewType == -1){
            return HintViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_no_found_data_view, viewGroup, false))
        }
        return HouseViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_favorite_list_item, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(viewHolder is  HintViewHolder){
            viewHolder.hintTextView.text = "收藏夹里空空如野"
        }
        else if (viewHolder is HouseViewHolder) {
            val booking = bookingList[position]
            viewHolder.nameText.text = booking.name
            Glide.with(activity).load(booking.coverPhoto).into(viewHolder.coverImage)
            viewHolder.layoutText.text = booking.layoutInfo
            // The price is the currency label from resources, the `PriceFormatter` output, then a
            // per-night suffix.
            if (booking.price != null) viewHolder.priceText.text = activity.getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.price!!) + " 每晚"

            if (booking.reviewScore != null) viewHolder.scoreRatingBar.rating = booking.reviewScore!!
            viewHolder.commentTotalText.text = "${booking.reviewCount}条评价"

            val tagNames = booking.tags
            if (tagNames != null && tagNames.size > 0) {
                viewHolder.tagList.visibility = View.VISIBLE
                // A fresh `TagAdapter` is built on every bind over this booking's tag strings.
                // Each tag is inflated from its own layout and given a 10dp right margin, which
                // `DimensionUtils` converts to pixels for the screen density.
                viewHolder.tagList.adapter = object : TagAdapter<String>(tagNames) {
                    override fun getView(flowLayout: FlowLayout, position: Int, t: String): View? {
                        val btn = LayoutInflater.from(activity).inflate(R.layout.search_booking_tag, null)
                        val tagNameText = btn.findViewById(R.id.keyNameTextView) as TextView
                        tagNameText.text = t
                        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        params.rightMargin = DimensionUtils.dpToPx(activity, 10f)
                        btn.layoutParams = params
                        return btn
                    }
                }
            } else {
                // `GONE` rather than `INVISIBLE`, so rows without tags reserve no space.
                viewHolder.tagList.visibility = View.GONE
            }

            // The `position` captured at bind time is what the listener receives, together with
            // `false` for unmarking. The `!!` on `bookingId` throws if the id is `null`.
            viewHolder.cancelFavoriteButton.setOnClickListener {
                val confirmDialog = ConfirmDialog()
                // The first `show` call passes the prompt and callback. The second passes the
                // activity's fragment manager and a tag.
                confirmDialog.show("您确定要取消收藏该房源吗?",false, object : ConfirmDialog.ConfirmCallback{
                    override fun onConfirm() {
                        markListener.onBookingMarkChanged(false, position,booking.bookingId!!)
                    }

                    // Cancelling leaves the bookmark and the list untouched.
                    override fun onCancel() {

                    }
                })
                confirmDialog.show(activity.supportFragmentManager, "MyConfirmDialog")
            }

            viewHolder.itemButton.setOnClickListener {
                val intent = Intent(activity, BookingDetailActivity::class.java)
                intent.putExtra(IntentKey.ID.name, booking.bookingId)
                intent.putExtra(IntentKey.BOOKING.name, booking)
                // Dates are added only when non-empty, so the detail screen sees them absent
                // rather than blank.
                if (!booking.checkInDate.isNullOrEmpty()) intent.putExtra(IntentKey.CHECK_IN_DATE.name, booking.checkInDate)
                if (!booking.checkOutDate.isNullOrEmpty()) intent.putExtra(IntentKey.CHECK_OUT_DATE.name, booking.checkOutDate)
                activity.startActivity(intent)
            }
        }
        else if(viewHolder is BookingProgressViewHolder) {
            val booking = bookingList[position]
            viewHolder.checkText.text = booking.watchingCount.toString()
            viewHolder.progressText.text = "${booking.reservedPercent}%"
        }
    }

    /**
     * Called with the new bookmark state, the adapter position and the booking id, so the owner
     * can update both its data and this list.
     */
    interface BookingMarkListener {
        fun onBookingMarkChanged(bookmarked: Boolean, position: Int, bookingId: Int)
    }
}
