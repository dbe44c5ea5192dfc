/*
 * Feeds a two-page ViewPager. Position 0 gets the coupon list; any other position gets the travel
 * credits together with the total set through setTotalBalance.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.network.TravelCredit

/**
 * The two tabs of my red packets. Both fragments read their rows (and the balance its total) from arguments that
 * hold the activity's lists; notifyDataSetChanged re-attaches them, so they read them again.
 */
class MyCouponsPagerAdapter(fm: FragmentManager, private val coupons: ArrayList<DiscountCoupon>,
                            private val credits: ArrayList<TravelCredit>) : FragmentPagerAdapter(fm) {
    /**
     * One Bundle is kept across getItem calls. A total set before the balance page is created, or
     * before notifyDataSetChanged, therefore ends up in that fragment's arguments.
     */
    private val balanceArguments = Bundle()

    fun setTotalBalance(total: Int) = balanceArguments.putInt(IntentKey.MONEY.name, total)

    override fun getItem(position: Int): Fragment = if (position == 0) {
        DiscountCouponFragment().apply { arguments = Bundle().apply { putParcelableArrayList(IntentKey.SEND_DATA.name, coupons) } }
    } else {
        BalanceFragment().apply { arguments = balanceArguments.apply { putParcelableArrayList(IntentKey.SEND_DATA.name, credits) } }
    }

    override fun getCount() = 2

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) "红包" else "旅游基金"

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged treat both pages as changed rather
     * than kept.
     */
    override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE
}
