/*
 * Shows a fixed list of travel credits handed in through the fragment arguments, with a header for
 * the total balance and no paging or refresh. The header reads totalBalance when initViews runs,
 * so it shows whatever onReadArguments stored by then. convertItem picks each row's cover and
 * validity mark from the expired flag and the remaining balance, and fills in the amounts and the
 * validity dates.
 */
package com.norvomex.module.coupon

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.format.PriceFormatter
import com.norvomex.module.base.model.network.TravelCredit
import com.norvomex.module.base.model.request.BaseRequest

class BalanceFragment : BaseRecyclerFragment<TravelCredit>() {

    /**
     * Falls back to 0 when the MONEY argument is absent.
     */
    private var totalBalance: Int = 0
    /**
     * Rows that are not expired and still have balance cycle through these covers by adapter
     * position; see convertItem.
     */
    private val coverImages = listOf(
            R.drawable.travel_cover_1,
            R.drawable.travel_cover_2,
            R.drawable.travel_cover_3
    )

    override fun onReadArguments(arguments: Bundle) {
        super.onReadArguments(arguments)
        arguments.getParcelableArrayList<TravelCredit>(IntentKey.SEND_DATA.name)?.let { items = it }
        totalBalance = arguments.getInt(IntentKey.MONEY.name, 0)
    }

    /**
     * The rows come from the arguments, so this returns an empty URL with a default request.
     */
    override fun buildRequest(nextPageNumber: Int): Pair<String, BaseRequest> {
        return Pair("", BaseRequest())
    }

    override fun getItemClass() = TravelCredit::class.java

    override fun getEmptyLayoutId(): Int? = null

    @SuppressLint("InflateParams")
    override fun initViews(rootView: View) {
        super.initViews(rootView)
        val header = LayoutInflater.from(activity).inflate(R.layout.layout_balance_header, null)
        header.findViewById<TextView>(R.id.total).text = "\u00a5" + PriceFormatter.formatPrice(totalBalance.toLong())
        adapter.addHeaderView(header)
        // Pull-to-refresh is switched off; the list holds only what the arguments passed in.
        swipeRefreshLayout.isEnabled = false
    }

    override fun getItemLayoutId() = R.layout.item_my_balance

    override fun convertItem(helper: BaseViewHolder?, item: TravelCredit?) {
        if (helper == null || item == null) return
        // Expired credits and credits with no balance left share the expired cover. Otherwise the
        // cover rotates by position, which counts the header row too: position 4 gives 4 % 3 = 1,
        // the second image.
        if (item.hasExpired == 1) {
            helper.getView<View>(R.id.cover).setBackgroundResource(R.drawable.coupon_cover_expired)
        } else if (item.remainingBalance!! > 0) {
            helper.getView<View>(R.id.cover).setBackgroundResource(coverImages[helper.adapterPosition % 3])
        } else {
            helper.getView<View>(R.id.cover).setBackgroundResource(R.drawable.coupon_cover_expired)
        }

        helper.setText(R.id.balance, "\u00a5" + PriceFormatter.formatPrice(item.remainingBalance))
        // validSign is visible only when the credit has not expired and its remaining balance is
        // above 0, the same case that gets a rotating cover.
        helper.setGone(R.id.validSign, if (item.hasExpired == 1) false else item.remainingBalance!! > 0)
        // Shows the face value followed by the remaining balance.
        helper.setText(R.id.title,"面值" + PriceFormatter.formatPrice(item.totalBalance) + " / 余额" + PriceFormatter.formatPrice(item.remainingBalance))
        helper.setText(R.id.validDateTextView, "有效期 ${item.createdAt} - ${item.expireAt}")
    }
}
