/*
 * Shows a paged two-column grid of stories loaded as JSON, with pull-to-refresh and load-more from
 * an XRecyclerView. The root view is cached across view recreation, and listInitialized and
 * dataLoaded stop initViews and the first fetch from running twice. RefreshListener sets
 * request.pageNo and then calls fetchStories. A successful response clears the shared stories list
 * on page 1, appends each page's items, and switches load-more on or off. updateList then stops
 * the indicators, adds a placeholder and a linear layout when nothing is left, and notifies the
 * adapter. The adapter reads the same stories list, so every change to it needs a
 * notifyDataSetChanged afterwards.
 */
package com.norvomex.guest.ui.story

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Story
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.Logger

import kotlinx.android.synthetic.main.fragment_story.*

import org.json.JSONObject

class StoryFragment : CachedViewFragment() {
    /**
     * Set in onAttach; the toasts and hideLoading in the network callbacks depend on the host
     * being a BaseActivity.
     */
    private lateinit var mActivity: BaseActivity
    private var titleBarFragment: TitleBarFragment? = null
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private val refreshListener = RefreshListener()
    private var dataLoaded = false
    private var refreshing = false
    /**
     * Shared with StoryAdapter; after an empty result it holds one placeholder with storyId -1,
     * which the next page-1 response clears.
     */
    private val stories = mutableListOf<Story>()
    private var pageType: StoryPageType? = null
    private var guestId: Int? = null
    private val tag = "StoryFragment"
    /**
     * Supplies the query parameters, including pageNo: page 1 rebuilds the list and higher pages
     * append to it.
     */
    private val request = BaseRequest()
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null) {
            // valueOf throws if the stored name matches no StoryPageType constant.
            pageType = StoryPageType.valueOf(arguments!!.getString(BundleKey.STORY_PAGE_TYPE.name))
        }
        if (pageType == StoryPageType.MY_STORIES) {
            guestId = arguments?.getInt(BundleKey.GUEST_ID.name)
        }
        // Returning the cached root keeps the list, adapter and scroll state when the fragment's
        // view is created again.
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.fragment_story, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(!listInitialized) {
            initViews()
        }
        if(!dataLoaded) {
            fetchStories()
        }
    }

    private var listInitialized = false

    private fun initViews(){
        titleBarFragment = childFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.story_ui_title))

        // Two columns by default; updateList swaps in a linear manager while the placeholder is
        // shown.
        layoutManager = GridLayoutManager(activity, 2)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        adapter = StoryAdapter(stories, activity!!)
        recyclerView.adapter = adapter

        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.setLoadingListener(refreshListener)

        listInitialized = true
    }

    private fun fetchStories() {
        AndroidNetworking.get("https://stays.example/guest/stories")
            .addQueryParameter(request)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.info(tag, "接口返回:${response.toString()}")
                    // Only code 200 changes the list; any other code shows the server's message as
                    // a toast.
                    if (response.optInt("code") == 200) {
                        val result = response.optJSONObject("result")
                        val listArray = result.optJSONArray("list")
                        val total = result.optInt("total")
                        // Page 1 comes from the first load or a refresh, so earlier stories,
                        // including any placeholder, are dropped before the new ones are added.
                        if(request.pageNo == 1) {
                            stories.clear()
                        }
                        if (listArray.length() > 0) {
                            for (index in 0 until listArray.length()) {
                                stories.add(Story.fromJson(listArray.get(index) as JSONObject))
                            }
                        }
                        // Load-more stays on while the server total exceeds what is held: total 25
                        // with 20 stories enables it, total 20 with 20 disables it, and total 0
                        // also disables it.
                        if (total > 0 && total > stories.size) {
                            recyclerView.setLoadingMoreEnabled(true)
                        } else { // 禁用加载更多
                            recyclerView.setLoadingMoreEnabled(false)
                        }

                    } else {
                        val message = response.optString("message")
                        mActivity.showToast(message)
                    }
                    updateList()
                    // A failed page is asked for again by the next load-more.
                    if (response.optInt("code") != 200 && request.pageNo > 1) request.pageNo -= 1
                }

                override fun onError(error: ANError) {
                    updateList()
                    // Stepping back makes the next load-more ask for the same page again; page 1
                    // is left unchanged.
                    if (request.pageNo > 1) request.pageNo -= 1
                    Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                    val message = getString(R.string.network_error_hint)
                    mActivity.showToast(message)
                }
            })
    }

    private lateinit var adapter: StoryAdapter
    /**
     * Called after every response or error; it resets the indicator for the current page and shows
     * either the stories or the placeholder hint.
     */
    private fun updateList() {
        finishRefreshing()
        dataLoaded = true
        refreshing = false
        if (stories.isEmpty()) {
            // 列表为空时放入 storyId 为 -1 的占位数据，用于显示无数据提示
            var story = Story()
            story.storyId = -1
            stories.add(story)
            // The linear layout gives the single hint row the full width instead of one grid
            // column.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        } else if (layoutManager !is GridLayoutManager) {
            layoutManager = GridLayoutManager(activity, 2)
        }
        // The layout manager is swapped when the list turns empty or back, so the grid returns
        // once real stories arrive and keeps its scroll position across pages.
        recyclerView.layoutManager = layoutManager
        adapter.notifyDataSetChanged()
    }

    /**
     * Lets the host ask for the next page the same way the list's own scroll-to-bottom does.
     */
    fun loadMore() {
        refreshListener.onLoadMore()
    }

    private fun finishRefreshing() {
        mActivity.hideLoading()
        // The indicator to reset follows pageNo: page 1 came from a refresh or the first load, and
        // any higher page came from load-more.
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    /**
     * Both actions set pageNo before fetchStories, which reads it to build the query and again in
     * the callback.
     */
    private inner class RefreshListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            refreshing = true
            request.pageNo = 1
            fetchStories()
        }

        override fun onLoadMore() {
            refreshing = true
            request.pageNo = (request.pageNo + 1)
            fetchStories()
        }

    }


    /**
     * Both overloads store the host, whichever one the system calls; a host that is not a
     * BaseActivity throws ClassCastException here.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as BaseActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mActivity = activity as BaseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
