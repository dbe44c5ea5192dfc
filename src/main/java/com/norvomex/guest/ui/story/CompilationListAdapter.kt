/*
 * Shows a list of compilations as house cards, or one hint row when the list is empty. For an
 * empty list, getItemCount reports a single row and getItemViewType marks it -1, so
 * onCreateViewHolder inflates the no-data layout for it. Otherwise every row gets the default view
 * type and a HouseViewHolder. Each bind loads the cover image, title and price, and sets the cover
 * tap to open the booking detail route with the compilation's bookingId.
 */
package com.norvomex.guest.ui.story

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Compilation
import com.norvomex.guest.ui.home.HouseViewHolder
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.view.HintViewHolder

/**
 * The list is fixed at construction and nothing here replaces it, so the row count only changes
 * with a new adapter.
 */
class CompilationListAdapter(dataList: List<Compilation>, context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private var compilations: List<Compilation> = dataList
    private val activity: Activity = context

    override fun getItemCount(): Int {
        // An empty list still yields one row so the hint can be shown; for example, 0 items gives
        // 1 row and 3 items give 3 rows.
        return if (compilations.size > 0) {
            compilations.size
        } else {
            1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // -1 marks the placeholder row; every real row falls through to the default type, so all
        // of them share one layout.
        if (compilations.size <= 0) {
            return -1
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Logger.log("CompilationBookingListDataAdapter", "view type: $viewType")
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            -1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_no_found_data_view, parent, false)
                viewHolder = HintViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ic_compilations_list_item, parent, false)
                viewHolder = HouseViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding goes by holder class rather than view type, but the two match because
        // onCreateViewHolder picks the class from the type.
        if (holder is HintViewHolder) {
            val viewHolder: HintViewHolder = holder
            viewHolder.hintTextView.text = "没有找到相关房源"
        } else if (holder is HouseViewHolder) {
            val viewHolder: HouseViewHolder = holder
            // Indexing is only reached when the list is non-empty, since the empty case produces
            // only the hint holder.
            val compilation: Compilation = compilations[position]
            Glide.with(activity).load(compilation.coverPhoto).into(viewHolder.coverImage)
            // The listener is set again on every bind, so a recycled holder opens the booking of
            // the item it now shows.
            viewHolder.coverImage?.setOnClickListener {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/guest/BookingDetailActivity")
                        .withInt(IntentKey.ID.name, compilation.bookingId)
                        .navigation(activity)

            }
            viewHolder.titleView?.text = compilation.name
            // The stored price is divided by 100 before display; for example, 25800 shows as ¥258.
            viewHolder.priceView?.text =  "¥${compilation.price / 100} 每晚"
        }

    }
}
