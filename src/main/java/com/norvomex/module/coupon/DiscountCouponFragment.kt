/*
 * Shows a fixed list of discount coupons taken from the fragment arguments, with pull-to-refresh
 * turned off. Rows with isUsed set to 1 get the expired cover and no validity mark, while the
 * others rotate through three covers by adapter position. Each row also shows a threshold and
 * saving, both divided by 100.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.module.base.app.BaseRecyclerFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.request.BaseRequest

class DiscountCouponFragment : BaseRecyclerFragment<DiscountCoupon>() {

    private val coverImages = listOf(
            R.drawable.coupon_cover_1,
            R.drawable.coupon_cover_2,
            R.drawable.coupon_cover_3
    )

    override fun onReadArguments(arguments: Bundle) {
        super.onReadArguments(arguments)
        arguments.getParcelableArrayList<DiscountCoupon>(IntentKey.SEND_DATA.name)?.let { items = it }
    }

    /**
     * The coupons come from the arguments, so this returns an empty URL and a default request.
     */
    override fun buildRequest(nextPageNumber: Int): Pair<String, BaseRequest> {
        return Pair("", BaseRequest())
    }

    override fun getItemClass() = DiscountCoupon::class.java

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        swipeRefreshLayout.isEnabled = false
    }

    override fun getItemLayoutId() = R.layout.item_coupons

    override fun convertItem(helper: BaseViewHolder?, item: DiscountCoupon?) {
        if (helper == null || item == null) return
        if (item.isUsed == 1) {
            helper.getView<View>(R.id.cover).setBackgroundResource(R.drawable.coupon_cover_expired)
        } else {
            // For example, position 5 gives 5 % 3 = 2, the third cover.
            helper.getView<View>(R.id.cover).setBackgroundResource(coverImages[helper.adapterPosition % 3])
        }

        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc, "#${item.description}")
        // setGone shows validSign for unused coupons and hides it for used ones.
        helper.setGone(R.id.validSign, item.isUsed != 1)
        // Integer division by 100 drops any remainder, so a minTripCost of 5000 and savings of
        // 1050 read as spend 50, save 10.
        helper.setText(R.id.saving, "满${item.minTripCost!! / 100}减${item.savingsTotal!! / 100}")

        helper.setText(R.id.validDateTextView, "有效期${item.activeDate} - ${item.expiresAfter}")
    }
}
