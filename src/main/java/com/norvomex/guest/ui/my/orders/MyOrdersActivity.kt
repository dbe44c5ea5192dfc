package com.norvomex.guest.ui.my.orders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import kotlinx.android.synthetic.main.activity_my_orders.*
import org.json.JSONObject

/**
 * 我的订单
 */
class MyOrdersActivity:BaseActivity() {
    
    companion object
    
    private val tag = "MyInvalidCouponActivity"
    
    private var titleBar: TitleBarFragment? = null
    
    @Suppress("JoinDeclarationAndAssignment")
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Carries the page number sent as query parameters; pageNo 1 means a fresh first page, and
     * higher values mean load-more pages.
     */
    private var request = BaseRequest()
    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place and
     * then followed by notifyDataSetChanged.
     */
    private var orders= mutableListOf<Orders>()
    /**
     * Set by the broadcast receiver and consumed in onResume, so a reload request arriving while
     * the screen is hidden runs once when it returns.
     */
    private var needReload = false
    /**
     * True while a pull-to-refresh or load-more is running, so loadOrders skips the full-screen
     * loading view that XRecyclerView's own header or footer already covers.
     */
    private var refreshing = false
    private lateinit var adapter: MyOrdersAdapter
    
    /**
     * 刷新/加载更多监听
     */
    private val refreshListener = RefreshListener()
    
    /**
     * 广播接收者
     */
    private val reloadReceiver = object:BroadcastReceiver() {
        // Only raises a flag instead of loading at once; the actual reload waits for onResume.
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                "RELOAD_ORDERS_BROADCAST" -> needReload=true
            }
            
        }
    }
    
    /**
     * The order matters: initViews must run before loadOrders, because the response callbacks use
     * the lateinit adapter and recyclerView through refreshOrderList and hideLoading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        initViews()
        registerReceiver()
        loadOrders()
    }
    
    /**
     * 初始化组件
     */
    private fun initViews() {
        titleBar =  supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.my_orders_ui_title))
        titleBar!!.showLeftButton()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = MyOrdersAdapter(orders,this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(refreshListener)
    }
    
    /**
     * Fetches the page named by request.pageNo and merges it into orders. Every outcome ends in
     * refreshOrderList, which stops the loading indicators.
     */
    private fun loadOrders() {
        if (!refreshing) {
            showLoading()
        }
        AndroidNetworking.get("https://lodging.example/guest/reservations").addQueryParameter(request).build().getAsJSONObject(object:JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(tag, "接口返回:$response")
                if (response.optInt("code") == 200) {
                    val result = response.optJSONObject("result")
                    val list = result.optJSONArray("list")
                    val total =result.optInt("total")
                    // Page 1 replaces the list, which also drops the reservationId -1 entry added
                    // for an empty result; later pages append.
                    if(request.pageNo == 1) {
                        orders.clear()
                    }
                    if (list.length() > 0) {
                        (0 until list.length()).forEach {
                            val jsonOrders = list.get(it) as JSONObject
                            orders.add(Orders.fromJson(jsonOrders))
                        }
                        Logger.debug(tag, "订单列表大小:${orders.size}")
                    }
                    // Load-more stays on only while the server reports more than is held, e.g.
                    // total 25 with 20 loaded enables it, and 25 of 25 disables it; total 0 always
                    // disables it.
                    if(total>0&&total>orders.size) {
                        recyclerView.setLoadingMoreEnabled(true)
                    }else {
                        recyclerView.setLoadingMoreEnabled(false)
                    }
                }else {
                    val message = response.optString("message")
                    showToast(message)
                }
                // Runs before pageNo is rolled back, so hideLoading still sees the page that was
                // asked for and completes the load-more footer rather than the refresh header.
                refreshOrderList()
                // A page refused with an error code is asked for again by the next load-more.
                if (response.optInt("code") != 200 && request.pageNo > 1) request.pageNo--
            }
    
            override fun onError(error: ANError) {
                // Called before the rollback below for the same reason as in onResponse.
                refreshOrderList()
                // A failed page is asked for again by the next load-more.
                if (request.pageNo > 1) request.pageNo--
                Logger.error(tag,"接口错误:" +
                        "\nerror code:${error.errorCode}" +
                        "\nerror body:\n${error.errorBody}")
                val message = getString(R.string.network_error_hint)
                showToast(message)
            }
        })
    }
    
    
    /**
     * Ends every load: it clears the indicators and the refreshing flag, then redraws. When
     * nothing is loaded, it adds a single Orders with reservationId -1, so the adapter never gets
     * an empty list.
     */
    private fun refreshOrderList() {
        hideLoading()
        refreshing=false
        if(orders.isEmpty()) {
            val order = Orders()
            order.reservationId = -1
            orders.add(order)
        }
        adapter.notifyDataSetChanged()
    }
    
    /**
     * 隐藏载入界面
     */
    override fun hideLoading() {
        super.hideLoading()
        // Chooses which XRecyclerView indicator to close from the current page, e.g. pageNo 1
        // calls refreshComplete and pageNo 3 calls loadMoreComplete.
        if(request.pageNo==1) {
            recyclerView.refreshComplete()
        }else {
            recyclerView.loadMoreComplete()
        }
    }
    
    /**
     * 注册广播接收者
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("RELOAD_ORDERS_BROADCAST")
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, intentFilter)
    }
    
    /**
     * A pending reload goes through recyclerView.refresh rather than loadOrders directly, so it
     * uses the same pull-to-refresh path and UI as a user gesture.
     */
    override fun onResume() {
        registerReceiver()
        if(needReload){
            recyclerView.refresh()
            needReload=false
        }
        super.onResume()
    }
    
    override fun onDestroy() {
        // Pairs with the registration so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver)
        super.onDestroy()
    }
    
    /**
     * 刷新/加载更多监听
     */
    private inner class RefreshListener: XRecyclerView.LoadingListener {
        /**
         * Resetting to page 1 makes the response clear the list before adding rows.
         */
        override fun onRefresh() {
            refreshing=true
            request.pageNo=1
            loadOrders()
        }
        
        override fun onLoadMore() {
            refreshing=true
            // Advances first; a failed or refused response undoes this, so the same page is
            // requested again next time.
            request.pageNo++
            loadOrders()
        }
    }
}
