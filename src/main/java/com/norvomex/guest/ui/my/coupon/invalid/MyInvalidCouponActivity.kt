/*
 * Lists the user's used or expired coupons in a pull-to-refresh, load-more list, one page per
 * request. onCreate sets up the views and fetches the first page. The refresh and load-more
 * callbacks change the shared request's pageNo and fetch again. Each response fills the coupons
 * list that the adapter shares, turns load-more on or off, and calls refreshList. refreshList
 * stops the loading state and puts in a placeholder when the list is empty. pageNo stays the
 * current page number across requests.
 */
package com.norvomex.guest.ui.my.coupon.invalid

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.request.CouponRequest
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.network.DiscountCoupon
import kotlinx.android.synthetic.main.activity_invalid_coupon.*
import org.json.JSONObject

class MyInvalidCouponActivity : BaseActivity() {

    private var titleBarFragment: TitleBarFragment? = null

    private val tag = "MyInvalidCouponActivity"
    /**
     * Only the two listener callbacks set this, and both set it to true. So the loading indicator
     * appears only on the first fetch from onCreate.
     */
    private var refreshing: Boolean = false
    private val couponRequest = CouponRequest()
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: CouponAdapter
    /**
     * The adapter holds this same list object, so adding to or clearing it here changes what the
     * adapter shows.
     */
    private val coupons = mutableListOf<DiscountCoupon>()
    private val loadListener = RefreshLoadListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invalid_coupon)

        initViews()
        fetchCoupons()
    }

    private fun initViews() {
        // timeType is set once and sent as a query parameter with every page request.
        couponRequest.timeType = 2

        titleBarFragment = supportFragmentManager.findFragmentById(
                R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.my_coupon_ui_title_invalid))
        titleBarFragment!!.showLeftButton()

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        adapter = CouponAdapter(coupons, this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(loadListener)
    }

    private fun fetchCoupons() {
        // Pull-to-refresh and load-more show their own progress, so the full loading indicator is
        // skipped for them.
        if (!refreshing) {
            showLoading()
        }

        AndroidNetworking.get("https://host.example/guest/coupons")
                .addQueryParameter(couponRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info(tag, "接口返回:${response.toString()}")

                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val couponJsonArray = result.optJSONArray("list")
                            val total = result.optInt("total")

                            // A first-page response replaces the whole list, which also removes
                            // any placeholder left from an earlier empty result.
                            if (couponRequest.pageNo == 1) {
                                coupons.clear()
                            }

                            if (couponJsonArray.length() > 0) {
                                for (i in 0 until couponJsonArray.length()) {
                                    val couponJson = couponJsonArray[i] as JSONObject
                                    coupons.add(DiscountCoupon.parse(couponJson))
                                }
                                Logger.info(tag, "列表大小:${coupons.size}")
                            }

                            // Load-more stays on while the server reports more items than are
                            // held. For example, total 25 with 20 loaded keeps it on; with all 25
                            // loaded it turns off.
                            if (total > 0 && total > coupons.size) {
                                recyclerView.setLoadingMoreEnabled(true)
                            } else {
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                        } else {
                            showToast(response.optString("message"))
                        }

                        // This runs before the page number is rolled back. That way stopLoading
                        // still sees the page that was requested and ends the right animation.
                        refreshList()
                        // A page refused with an error code is asked for again by the next load-more.
                        if (response.optInt("code") != 200 && couponRequest.pageNo > 1) couponRequest.pageNo--
                    }

                    // A network failure still ends the loading state and puts in the placeholder
                    // if the list is empty, so the list is not left spinning.
                    override fun onError(error: ANError) {
                        refreshList()
                        // A failed page is asked for again by the next load-more.
                        if (couponRequest.pageNo > 1) couponRequest.pageNo--
                        Logger.error(tag, "接口错误:\nerror code:${error.errorCode}" +
                                "\nerror body:\n${error.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Every response path calls this, whether it succeeded or failed.
     */
    private fun refreshList() {
        stopLoading()

        // a coupon with id -1 makes the adapter show the empty hint
        if (coupons.isEmpty()) {
            // The placeholder gets only its couponId set. The adapter reads nothing else from it
            // because it binds a hint row.
            val coupon = DiscountCoupon()
            coupon.couponId = -1
            coupons.add(coupon)
        }

        adapter.notifyDataSetChanged()
    }

    private fun stopLoading() {
        hideLoading()

        // Page 1 can only come from the first load or a refresh. Any later page must come from
        // load-more, so the matching completion call is made.
        if (couponRequest.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    /**
     * Both callbacks change the shared pageNo before fetching, and fetchCoupons reads it when it
     * builds the query.
     */
    private inner class RefreshLoadListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            refreshing = true

            // Resetting to page 1 makes the response clear the list instead of appending to it.
            couponRequest.pageNo = 1

            fetchCoupons()
        }

        override fun onLoadMore() {
            refreshing = true

            // The page number is advanced before the request. If the request fails or is refused,
            // the response handlers move it back by one.
            couponRequest.pageNo++

            fetchCoupons()
        }
    }
}
