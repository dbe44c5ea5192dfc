/*
 * Shows one guest's reviews as a paged list in an XRecyclerView, filled from a JSON endpoint.
 * onViewCreated sets the list up once from the fragment arguments, then loads page 1; scrolling to
 * the footer, or a call to loadMore, goes through LoadMoreListener, which raises request.pageNo
 * and calls loadReviews. Every response or error ends in refreshList, which closes the refresh or
 * footer state through finishLoading and notifies the adapter. The shared request object carries
 * the page number across these calls, and the loading flag stops a second load-more while one is
 * pending.
 */
package com.norvomex.guest.ui.guest

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.ReviewDetail
import com.norvomex.guest.data.network.request.CommentListRequest
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.util.Logger
import kotlinx.android.synthetic.main.fragment_guest_comment_list.*
import org.json.JSONObject

class CommentListFragment : CachedViewFragment() {

    private val tag = "GuestCommentListFragment"
    /**
     * Both filled from the arguments in initViews; a missing argument gives -1.
     */
    private var guestId = 0
    private var reviewType = -1
    /**
     * Handed to ReviewListAdapter in initViews; refreshList calls notifyDataSetChanged after every
     * change to it.
     */
    private val reviews: MutableList<ReviewDetail> = ArrayList()
    private lateinit var listAdapter: ReviewListAdapter
    /**
     * One request reused for every page: initViews sets guestId and reviewType, and only pageNo
     * changes after that.
     */
    private val request = CommentListRequest()
    private val loadMoreListener = LoadMoreListener()
    private var initialized = false
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var mActivity: GuestHomePageActivity
    /**
     * Set by onLoadMore and cleared only in finishLoading when pageNo is above 1.
     */
    private var loading = false
    private var rootView: View? = null

    // The inflated view is kept and returned when the view is created again, so the list set up
    // by initViews stays.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_guest_comment_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs once per instance. Every later onViewCreated only reloads, from page 1.
        if (!initialized) {
            initViews()
        }
        // Page 1 makes the response clear reviews before adding, so a reload replaces the list
        // rather than appending to it.
        request.pageNo = 1
        loadReviews()
    }

    /**
     * 初始化
     */
    private fun initViews() {
        // 获取传递的参数
        guestId = arguments!!.getInt(IntentKey.GUEST_ID.name, -1)
        reviewType = arguments!!.getInt(IntentKey.TYPE.name, -1)
        Logger.debug(tag, "房客ID:${guestId},评价列表类型:${reviewType}")

        request.reviewType = reviewType
        request.guestId = guestId

        // 创建LayoutMgr
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        commentListRecyclerView.setLayoutManager(layoutManager)

        commentListRecyclerView.setItemAnimator(DefaultItemAnimator())
        // reviewType is also given to the adapter, so received and posted lists can be shown
        // differently.
        listAdapter = ReviewListAdapter(reviews, this, reviewType)
        commentListRecyclerView.setAdapter(listAdapter)
        commentListRecyclerView.setHasFixedSize(true)
        commentListRecyclerView.setNestedScrollingEnabled(false)
        // With pull-to-refresh off, onRefresh is not reached; load-more drives all paging.
        commentListRecyclerView.setPullRefreshEnabled(false)
        commentListRecyclerView.setLoadingMoreEnabled(true)
        commentListRecyclerView.getDefaultFootView().setLoadingHint(getString(R.string
                .my_home_comment_ui_hint_loading_more_data))
        commentListRecyclerView.setLoadingListener(loadMoreListener)

        initialized = true
    }

    /**
     * 加载评价列表
     */
    private fun loadReviews() {
        com.androidnetworking.AndroidNetworking.get("https://guest-stays.example/public/guestReviews")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(tag, "接口返回:${response.toString()}")
                        if (response.optInt("code") == 200) {
                            // Page 1 replaces, later pages append: 10 items on page 1 and then 5
                            // on page 2 give 15 rows.
                            if (request.pageNo == 1) {
                                reviews.clear()
                            }
                            val list = response.optJSONObject("result").optJSONArray("list")
                            if (list.length() > 0) {
                                for (i in 0 until list.length()) {
                                    val json = list[i] as JSONObject
                                    reviews.add(ReviewDetail.fromJson(json))
                                }
                            }
                        } else {
                            // Any code other than 200 leaves reviews untouched and shows the
                            // server's message.
                            val message = response.optString("message")
                            mActivity.showToast(message)
                        }
                        // refreshList runs before pageNo is rolled back, so finishLoading still
                        // sees the page that was asked for.
                        refreshList()
                        // A failed page is asked for again by the next load-more.
                        if (response.optInt("code") != 200 && request.pageNo > 1) request.pageNo -= 1
                    }

                    override fun onError(error: com.androidnetworking.error.ANError) {
                        // Same order as in onResponse: finish with the requested page, then roll
                        // it back.
                        refreshList()
                        if (request.pageNo > 1) request.pageNo -= 1
                        Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error
                                .errorBody}")
                        val message = getString(R.string.network_error_hint)
                        mActivity.showToast(message)
                    }
                })
    }

    /**
     * Ends page 1 as a refresh and later pages as a load-more; only the load-more branch clears
     * loading.
     */
    private fun finishLoading() {
        mActivity.hideLoading()
        if (request.pageNo == 1) {
            commentListRecyclerView.refreshComplete()
        } else {
            loading = false
            commentListRecyclerView.loadMoreComplete()
        }
    }

    /**
     * 刷新表格
     */
    private fun refreshList() {
        finishLoading()
        // An empty result adds one ReviewDetail with accuracy -1, so the adapter always has at
        // least one item.
        if (reviews.isEmpty()) {
            ReviewDetail().apply {
                accuracy = -1
                reviews.add(this)
            }
        }
        listAdapter.notifyDataSetChanged()
    }


    private inner class LoadMoreListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
        }

        override fun onLoadMore() {
            // 在此处可以监听加载更多数据的动作
            if (!loading) {
                loading = true
                commentListRecyclerView.getDefaultFootView().setState(0)
                // After page 1 this asks for page 2; if that fails, pageNo drops back to 1 and the
                // next call asks for page 2 again.
                request.pageNo = request.pageNo + 1
                loadReviews()
            }
        }
    }

    /**
     * Both overloads cast the host to GuestHomePageActivity, whose showToast and hideLoading are
     * used later; any other host throws ClassCastException.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.mActivity = activity as GuestHomePageActivity
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as GuestHomePageActivity
    }

    /**
     * Takes the same path as the footer, so the loading guard applies here too.
     */
    fun loadMore() {
        loadMoreListener.onLoadMore()
    }
}
