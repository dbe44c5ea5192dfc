/*
 * Lets the guest pick one platform coupon (type 1) or one host discount (type 2) for a booking,
 * and returns the repriced booking to the calling screen. initViews reads the type, the booking
 * request and a result code from the intent, then binds the adapter to coupons, a list shared by
 * both. fetchCoupons loads the options and marks the one the request already names, and updateList
 * redraws. A tap goes through onCouponClick, which writes the choice into couponRequest and calls
 * submitCoupon; on success, submitCoupon returns the price detail, request and coupon and
 * finishes.
 */
package com.norvomex.guest.ui.orders

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.OrdersCoupon
import com.norvomex.guest.data.network.model.OrdersEstimatePriceDetail
import com.norvomex.guest.data.network.request.BookingOrdersCouponRequest
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.log.Logger
import kotlinx.android.synthetic.main.activity_coupon_list.*
import org.json.JSONArray
import org.json.JSONObject

class CouponListActivity : BaseActivity() {
    companion object {}

    private var titleBarFragment: TitleBarFragment? = null
    /**
     * True while a pull-to-refresh is running, so fetchCoupons skips its loading dialog;
     * updateList resets it to false.
     */
    private var pullRefreshing = false
    /**
     * Sent as query parameters on every request; onCouponClick changes couponId or discountType in
     * place, and this same object is handed back to the caller.
     */
    private lateinit var couponRequest: BookingOrdersCouponRequest
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: CouponListAdapter
    // 1: platform coupons, 2: host discounts
    private var type = 0
    /**
     * The caller's result code, used only when a selection is submitted; a back press returns
     * RESULT_OK instead.
     */
    private var resultCode = 0

    private val refreshListener = CouponRefreshListener()

    /**
     * Changed in place and never replaced, because the adapter holds this same list.
     */
    private val coupons = mutableListOf<OrdersCoupon>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_list)
        initViews()
        fetchCoupons()
    }

    private fun initViews() {
        // A missing type gives 0, which sets no title and takes no entries from the reply, so only
        // the placeholder is shown.
        type = intent.getIntExtra(BundleKey.TYPE.name, 0)
        couponRequest = intent.getParcelableExtra(BundleKey.OBJECT.name)
        resultCode = intent.getIntExtra(BundleKey.RESULT_CODE.name, 0)
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        when (type) {
            1 -> {
                titleBarFragment!!.setTitleLabel("平台优惠")
            }
            2 -> {
                titleBarFragment!!.setTitleLabel("房东优惠")
            }
        }

        titleBarFragment!!.showLeftButton()

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapter = CouponListAdapter(coupons, this, type)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setPullRefreshEnabled(true)
        // Only pull-to-refresh is enabled; one request loads the whole list, with no paging.
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setLoadingListener(refreshListener)
    }

    private fun fetchCoupons() {
        // During a pull-to-refresh the list's refresh header already shows progress, so the dialog
        // appears only on other loads.
        if (!pullRefreshing) showLoading()

        AndroidNetworking.get("https://api.example/guest/reservation/discounts")
                .addQueryParameter(couponRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug("CouponListActivity", "接口返回:${response.toString()}")

                        if (response.optInt("code") == 200) {
                            // The list is cleared only on a 200 reply; an error reply keeps the
                            // previous entries on screen.
                            coupons.clear()

                            val result = response.optJSONObject("result")
                            var array = JSONArray()

                            // type picks the array: "coupons" for 1, "discounts" for 2. Any other
                            // type, or a reply without it, leaves the array empty, so only the
                            // placeholder is shown.
                            when (type) {
                                1 -> {
                                    array = result?.optJSONArray("coupons") ?: array
                                }
                                2 -> {
                                    array = result?.optJSONArray("discounts") ?: array
                                }
                            }

                            if (array.length() > 0) {
                                for (i in 0 until array.length()) {
                                    val couponJson = array.get(i) as JSONObject

                                    val coupon = OrdersCoupon.fromJson(couponJson)

                                    when (type) {
                                        1 -> {
                                            // Pre-checks the entry the request already names, so
                                            // reopening the list shows the current choice.
                                            if (coupon.couponId == couponRequest.couponId) coupon.isChecked = true
                                        }
                                        2 -> {
                                            if (coupon.hostDiscountType == couponRequest.discountType) coupon.isChecked = true
                                        }
                                    }

                                    coupons.add(coupon)
                                }

                                Logger.debug("CouponListActivity", "列表大小:${coupons.size}")
                            }
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }

                        // Runs on both success and error replies, so the refresh always ends and
                        // an empty list gets its placeholder.
                        updateList()
                    }

                    override fun onError(error: ANError) {
                        // A network failure also ends the refresh and keeps the old entries,
                        // adding the placeholder only if the list is empty.
                        updateList()
                        Logger.error("CouponListActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val errorMessage = getString(R.string.network_error_hint)
                        showToast(errorMessage)
                    }
                })
    }

    /**
     * Sends couponRequest as onCouponClick has just updated it; only a 200 reply closes the
     * screen.
     */
    private fun submitCoupon(coupon: OrdersCoupon) {
        showLoading()

        AndroidNetworking.get("https://api.example/guest/reservation/discounts")
                .addQueryParameter(couponRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.debug("CouponListActivity", "接口返回:${response.toString()}")

                        if (response.optInt("code") == 200) {
                            val json = response.optJSONObject("result")
                            val detail = OrdersEstimatePriceDetail.fromJson(json)

                            val intent = Intent()
                            intent.putExtra(BundleKey.OBJECT.name, detail)

                            intent.putExtra(BundleKey.OBJECT2.name, couponRequest)

                            intent.putExtra(BundleKey.OBJECT3.name, coupon)

                            // The caller receives the price detail as OBJECT, the updated request
                            // as OBJECT2 and the tapped coupon as OBJECT3, whose isChecked says
                            // whether it was chosen or cleared.
                            setResult(resultCode, intent)
                            finish()
                        } else {
                            // On a non-200 reply the screen stays open, with the toggle already
                            // applied and written into couponRequest.
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        hideLoading()
                        Logger.error("CouponListActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val errorMessage = getString(R.string.network_error_hint)
                        showToast(errorMessage)
                    }
                })
    }

    /**
     * Ends any refresh, clears the pull flag and redraws; it runs after every fetch, whatever the
     * outcome.
     */
    private fun updateList() {
        stopRefresh()
        pullRefreshing = false
        if (coupons.isEmpty()) {
            // A coupon with id -1 stands for the empty-list placeholder
            val noFound = OrdersCoupon()
            noFound.couponId = -1
            coupons.add(noFound)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Keeps at most one entry checked: it toggles the tapped entry and unchecks all others. For
     * example, with coupon 7 checked, tapping 7 unchecks it and sets couponId to -1, while tapping
     * 9 checks 9 and sets couponId to 9. Both cases then submit.
     */
    fun onCouponClick(coupon: OrdersCoupon) {
        coupon.isChecked = !coupon.isChecked
        coupons.forEach {
            if (it != coupon) {
                it.isChecked = false
            }
        }
        adapter.notifyDataSetChanged()
        if (coupon.isChecked) {
            Logger.debug("CouponListActivity", "选中优惠")
            when (type) {
                1 -> {
                    couponRequest.couponId = coupon.couponId
                }
                2 -> {
                    couponRequest.discountType = coupon.hostDiscountType
                }
            }
        } else {
            when (type) {
                1 -> {
                    // -1 in the request means no coupon or discount is chosen.
                    couponRequest.couponId = -1
                }
                2 -> {
                    couponRequest.discountType = -1
                }
            }
            Logger.debug("CouponListActivity", "取消选择优惠")
        }
        submitCoupon(coupon)
    }

    /**
     * Hides the dialog and the refresh header together, whichever one the load started.
     */
    private fun stopRefresh() {
        hideLoading()
        recyclerView.refreshComplete()
    }

    override fun onBackPressed() {
        // Returns RESULT_OK with an empty intent, which carries none of the extras that
        // submitCoupon sends.
        setResult(Activity.RESULT_OK, Intent())
        finish()
        super.onBackPressed()
    }

    /**
     * A pull-to-refresh reloads through fetchCoupons, flagged so that no loading dialog appears.
     */
    private inner class CouponRefreshListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            pullRefreshing = true
            fetchCoupons()
        }

        override fun onLoadMore() {
            // Loading more is disabled for this list
        }

    }
}
