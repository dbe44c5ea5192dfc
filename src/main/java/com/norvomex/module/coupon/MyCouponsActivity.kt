/*
 * Screen listing the user's discount coupons and travel credits in a tabbed pager, plus a code
 * field whose exchange button appears once text is typed. initViews builds the pager adapter
 * around the two list fields and then calls loadCoupons. The callback of loadCoupons clears and
 * refills those same lists, then tells the pager to redraw. The adapter must be assigned before
 * loadCoupons runs, because the callback also hands the total credit balance to it.
 */
package com.norvomex.module.coupon

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.network.CouponsResult
import com.norvomex.module.base.model.network.DiscountCoupon
import com.norvomex.module.base.model.network.TravelCredit
import com.norvomex.module.base.network.JsonCallback
import kotlinx.android.synthetic.main.activity_my_coupons.*
import org.json.JSONObject

@Route(path = "/coupon/MyCouponsActivity")
class MyCouponsActivity : BaseActivity() {
    /**
     * Filled in place by loadCoupons and passed to the pager adapter, so they are cleared and
     * refilled rather than replaced.
     */
    val discountCoupons = arrayListOf<DiscountCoupon>()
    val travelCredits = arrayListOf<TravelCredit>()
    /**
     * Assigned in initViews before loadCoupons is called, because the response handler uses it.
     */
    lateinit var myCouponsPagerAdapter: MyCouponsPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupons)
        initViews()
    }

    /**
     * Sets the title and a left button that closes the screen, then wires the code field, the
     * pager and the first load.
     */
    private fun initViews() {
        (supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment).setTitleLabel("我的红包")
        (supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment).showLeftButton()
        (supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment).getLeftButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        editCode.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The button shows for any non-empty text but is enabled only from 8 characters,
                // so 7 typed characters give a visible, disabled button.
                exchangeButton.visibility = if (s?.isNullOrEmpty() == false) View.VISIBLE else View.GONE
                exchangeButton.isEnabled = s!!.length >= 8
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        exchangeButton.setOnClickListener{
        }
        // Links the tabs to the pager; the adapter is set on the next lines.
        tabLayout.setupWithViewPager(viewPager)
        myCouponsPagerAdapter = MyCouponsPagerAdapter(supportFragmentManager, discountCoupons, travelCredits)
        viewPager.adapter = myCouponsPagerAdapter
        loadCoupons()
    }

    private fun loadCoupons() {
        // Requests discount info for the current account's user id; the callback parses the JSON
        // and refreshes the lists.
        AndroidNetworking.get("https://lodging.example/account/discountInfo")
                .addQueryParameter("userId", account.userId.toString())
                .build()
                .getAsJSONObject(object : JsonCallback() {
                    override fun onError(code: Int, message: String?) {
                    }

                    override fun onResponse(response: JSONObject?) {
                        if (response != null) {
                            val result = CouponsResult.fromJson(response)
                            // Both lists are emptied first, so a repeated load does not duplicate
                            // entries.
                            discountCoupons.clear()
                            travelCredits.clear()
                            // The total balance reaches the adapter only when the response
                            // includes it.
                            result.effectiveTravelCreditsTotal?.let {
                                myCouponsPagerAdapter.setTotalBalance(it)
                            }
                            // Active coupons are added first, so they come before the inactive
                            // ones.
                            result.allCoupons?.let {
                                it.activeCoupons?.let { discountCoupons.addAll(it) }
                                // inactive coupons are listed after the active ones, marked as used
                                it.inactiveCoupons?.forEach { coupon ->
                                    coupon.isUsed = 1
                                    discountCoupons.add(coupon)
                                }
                            }
                            result.allTravelCredits?.let { travelCredits.addAll(it) }
                        }
                        // Runs even when the response is null, redrawing the pager with whatever
                        // the lists hold.
                        viewPager.adapter!!.notifyDataSetChanged()
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard for editCode when the screen leaves the foreground.
        hideKeyboard(editCode)
    }
}
