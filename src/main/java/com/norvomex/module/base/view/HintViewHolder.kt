/*
 * Holds one RecyclerView row whose layout must contain R.id.hintTextView, found once when the
 * holder is created.
 */
package com.norvomex.module.base.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvomex.module.base.R

class HintViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val hintTextView = itemView.findViewById<TextView>(R.id.hintTextView)
}
