/*
 * Base screen that fetches a paged list over GET, parses each entry into T with Gson and shows it
 * in a RecyclerView with pull-to-refresh and load-more. onCreate sets the layout, reads intent
 * extras, wires the views and requests the first page. A pull calls refreshData, which resets the
 * page counter, and reaching the list end calls loadPage for the next page. Both paths share the
 * loading flag, pageNo, total and items with the response callbacks, and the inner adapter draws
 * each item through the subclass's convertItem.
 */
package com.norvomex.module.base.app

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.norvomex.module.base.R
import com.norvomex.module.base.extensions.showToast
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.Logger
import kotlinx.android.synthetic.main.activity_base_recycler.*
import org.json.JSONObject

abstract class BaseRecyclerActivity<T : Any> : BaseActivity() {
    /**
     * Assigned in initViews, and the loadPage callbacks use it, so no page may be requested before
     * initViews has run.
     */
    lateinit var adapter: BaseRecyclerAdapter
    /**
     * Zero-based counter handed to buildRequest; it rises by one per successful response and
     * refreshData sets it back to 0, so after two loaded pages the next call asks for page 2.
     */
    private var pageNo = 0
    /**
     * Taken from the response's "total" and compared with items.size to decide whether load-more
     * stays on.
     */
    var total = 0
    val logTag = "BaseRecyclerActivity"
    /**
     * The adapter is constructed over this list, and each response clears or appends to it before
     * notifying the adapter.
     */
    var items = ArrayList<T>()
    /**
     * Set before a request and cleared in both callbacks; while true, loadPage and refreshData
     * return at once, so only one request is in flight.
     */
    var loading = false

    open fun shouldShowBackButton(): Boolean = true

    open fun getLayoutId(): Int {
        return R.layout.activity_base_recycler
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references resolve against this content view, so any layout returned
        // by getLayoutId must also hold titleBarView, recyclerView and swipeRefreshLayout.
        setContentView(getLayoutId())
        // Extras are read before initViews and the first request so that getTitleText and
        // buildRequest can use them.
        intent.extras?.let {
            onReadArguments(it)
        }
        initViews()
        refreshData()
    }

    open fun initViews() {
        // The cast throws if the layout has no TitleBarFragment with this id.
        val titleBarView = supportFragmentManager.findFragmentById(R.id.titleBarView) as TitleBarFragment
        titleBarView.setTitleLabel(getTitleText())
        if (shouldShowBackButton()) {
            titleBarView.showLeftButton()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        swipeRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        adapter = BaseRecyclerAdapter(getItemLayoutId(), items)
        recyclerView.adapter = adapter
        adapter.setLoadMoreView(SimpleLoadMoreView())
        adapter.setOnLoadMoreListener({
            loadPage()
        }, recyclerView)
        adapter.setEmptyView(R.layout.ic_no_found_data_view, recyclerView)

    }


    abstract fun getItemLayoutId(): Int

    open fun getTitleText(): String = ""

    open fun onReadArguments(arguments: Bundle) {

    }


    abstract fun convertItem(holder: BaseViewHolder, item: T)


    abstract fun getItemClass(): Class<T>

    fun onResultReceived(result: JSONObject) {

    }

    /**
     * Returns the url and the query parameters for the given zero-based page.
     */
    abstract fun buildRequest(page: Int): Pair<String, BaseRequest>


    fun loadPage() {

        if (loading) {
            Logger.debug(logTag, "already loading")
            return
        }

        val pair = buildRequest(pageNo)
        val url = pair.first
        val request = pair.second

        loading = true
        com.androidnetworking.AndroidNetworking.get(url)
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(result: JSONObject) {
                        swipeRefreshLayout.isRefreshing = false
                        loading = false
                        Logger.debug(logTag, "接口返回:${result.toString()}")
                        if (result.optInt("code") == 200) {
                            val data = result.optJSONObject("result")
                            val array = data.optJSONArray("list")
                            total = data.optInt("total")
                            onResultReceived(data)
                            pageNo++

                            if (request.pageNo == 1) {
                                items.clear()
                            }

                            if (array.length() > 0) {
                                for (i in 0 until array.length()) {
                                    val obj = array[i] as JSONObject
                                    items.add(Gson().fromJson(obj.toString(), getItemClass()))
                                }
                            }


                            // With total 45 and 40 items load-more stays on; at 45 items, or when
                            // total is 0 or missing, it is switched off.
                            if (total > 0 && total > items.size) {
                                adapter.setEnableLoadMore(true)
                            } else {
                                adapter.setEnableLoadMore(false)
                            }
                            adapter.loadMoreComplete()

                        } else {
                            val msg = result.optString("message")
                            this@BaseRecyclerActivity.showToast(msg)
                            // pageNo is not advanced on this path, so a retry asks for the same
                            // page.
                            adapter.loadMoreFail()
                        }

                        adapter.notifyDataSetChanged()

                    }

                    override fun onError(error: com.androidnetworking.error.ANError) {
                        // Clearing the flag and spinner lets the user retry by pulling or by
                        // tapping the failed load-more row.
                        loading = false
                        swipeRefreshLayout.isRefreshing = false
                        adapter.loadMoreFail()
                        adapter.notifyDataSetChanged()
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        this@BaseRecyclerActivity.showToast(R.string.network_error_hint)
                    }
                })
    }

    // Reloads the list starting from the first page
    private fun refreshData() {
        // A pull during a running request is dropped, and the running request's callback stops the
        // spinner.
        if (loading) {
            Logger.debug(logTag, "refresh : already loading")
            return
        }
        pageNo = 0
        loadPage()
    }

    inner class BaseRecyclerAdapter(layoutResId: Int, data: List<T>)
        : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: T) {
            this@BaseRecyclerActivity.convertItem(helper, item)
        }
    }
}
