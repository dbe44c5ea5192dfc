/*
 * Holds the two text views of a booking-progress row, looked up once when the holder is built, so
 * binding does not search the view tree again.
 */
package com.norvomex.guest.ui.favorite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.guest.R

class BookingProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val progressText: TextView = itemView.findViewById(R.id.bookingProgressTextView)
    val checkText: TextView = itemView.findViewById(R.id.bookingCheckTextView)
}
