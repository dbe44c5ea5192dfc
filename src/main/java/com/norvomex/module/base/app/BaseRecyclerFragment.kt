/*
 * Fragment version of the paged list: it fetches pages over GET, parses each entry into T with
 * Gson and shows them in a RecyclerView with pull-to-refresh and load-more. onViewCreated calls
 * initViews, which reads the arguments, finds the views, wires the adapter and requests the first
 * page. Pulls go through refreshData, which resets the page counter, and list-end scrolls go
 * through loadPage; both share the loading flag, pageNo, total and items with the response
 * callbacks. The inner adapter passes each row to the subclass's convertItem.
 */
package com.norvomex.module.base.app

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.norvomex.module.base.R
import com.norvomex.module.base.extensions.showToast
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.Logger
import org.json.JSONObject

abstract class BaseRecyclerFragment<T : Any> : CachedViewFragment() {
    /**
     * Created in initViews; the response callbacks use it, so loadPage must not run first.
     */
    lateinit var adapter: BaseRecyclerAdapter
    /**
     * Looked up from the inflated layout in initViews, as are the recycler and the empty view.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Zero-based page handed to buildRequest; it is incremented after each successful response and
     * reset to 0 by refreshData.
     */
    private var pageNo = 0
    var total = 0
    val logTag = "BaseRecyclerFragment"
    /**
     * Backing list the adapter is built over; responses mutate it and then call
     * notifyDataSetChanged.
     */
    var items = ArrayList<T>()
    /**
     * True from request start until either callback runs; loadPage and refreshData return early
     * while it is set.
     */
    var loading = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the layout's root size attributes have no parent to
        // resolve against.
        return inflater.inflate(R.layout.fragment_base_recycler, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    open fun initViews(rootView: View) {
        // Arguments are read before the first request so that buildRequest can use them.
        arguments?.let {
            onReadArguments(it)
        }

        recyclerView = rootView.findViewById(R.id.recyclerView)
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(activity)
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
        // Load-more starts off and is switched on only by a response where total exceeds the item
        // count.
        adapter.setEnableLoadMore(false)

        // A subclass that returns null gets no empty view.
        getEmptyLayoutId()?.let { adapter.setEmptyView(it, recyclerView) }

        refreshData()
    }

    open fun getEmptyLayoutId(): Int? {
        return R.layout.ic_no_found_data_view
    }

    open fun onReadArguments(arguments: Bundle) {

    }

    abstract fun getItemLayoutId(): Int

    abstract fun getItemClass(): Class<T>

    /**
     * Unlike the activity version, both parameters here are nullable.
     */
    abstract fun convertItem(holder: BaseViewHolder?, item: T?)

    fun onResultReceived(result: JSONObject) {

    }

    /**
     * Returns the url and query parameters for the zero-based page; an empty url makes loadPage
     * skip the request.
     */
    abstract fun buildRequest(page: Int): Pair<String, BaseRequest>

    // Reloads the list starting from the first page
    private fun refreshData() {
        if (loading) {
            Logger.debug(logTag, "refresh : already loading")
            return
        }
        pageNo = 0
        loadPage()
    }

    fun loadPage() {

        if (loading) {
            Logger.debug(logTag, "already loading")
            return
        }

        val pair = buildRequest(pageNo)
        val url = pair.first
        // This return comes before loading is set, so a later call can still try again.
        if (url.isEmpty()) {
            return
        }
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
                        // optInt yields 0 when "code" is absent, so such responses take the
                        // failure branch and show the "message" text.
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


                            // For example, total 30 with 20 items keeps load-more on, while 30
                            // items or a total of 0 turns it off.
                            if (total > 0 && total > items.size) {
                                adapter.setEnableLoadMore(true)
                            } else {
                                adapter.setEnableLoadMore(false)
                            }
                            adapter.loadMoreComplete()

                        } else {
                            val msg = result.optString("message")
                            this@BaseRecyclerFragment.showToast(msg)
                            // pageNo stays unchanged on failure, so tapping the failed footer
                            // requests the same page again.
                            adapter.loadMoreFail()
                        }

                        adapter.notifyDataSetChanged()

                    }

                    override fun onError(error: com.androidnetworking.error.ANError) {
                        // Clearing the flag lets the next pull or load-more attempt go through.
                        loading = false
                        swipeRefreshLayout.isRefreshing = false
                        adapter.loadMoreFail()
                        adapter.notifyDataSetChanged()
                        Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        this@BaseRecyclerFragment.showToast(R.string.network_error_hint)
                    }
                })
    }

    /**
     * Each row is bound by delegating to the fragment's convertItem.
     */
    inner class BaseRecyclerAdapter(layoutResId: Int, data: List<T>)
        : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: T) {
            this@BaseRecyclerFragment.convertItem(helper, item)
        }
    }
}
