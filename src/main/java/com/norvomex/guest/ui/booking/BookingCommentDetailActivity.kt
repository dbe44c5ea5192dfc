/*
 * Shows one booking's review summary and a paged list of its reviews, and lets the user like or
 * unlike a review. onCreate builds the header from the Booking in the intent, sets up the
 * XRecyclerView, then calls refresh, which reaches PageLoadingListener; the listener sets the page
 * and calls requestReviews, whose callbacks fill the shared reviewList the adapter reads and then
 * end the matching animation. requestParam is the single page cursor shared by the listener, the
 * request and both callbacks, so a failed page rolls pageNo back. likeReview is public and updates
 * the given review and its text view in place once the server answers with code 200.
 */
package com.norvomex.guest.ui.booking

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.ReviewDetail
import com.norvomex.guest.data.network.model.ScoreDetail
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.request.BaseRequest
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.view.AppIconFontTextView
import kotlinx.android.synthetic.main.activity_booking_comment_detail.*
import org.json.JSONObject

class BookingCommentDetailActivity : BaseActivity() {

    private var titleBarFragment: TitleBarFragment? = null
    /**
     * Set from the intent extra in initView; it is lateinit, so any read before initView runs
     * throws.
     */
    private lateinit var booking: Booking
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: ReviewCommentAdapter
    /**
     * The adapter keeps this same list instance, so it is cleared and appended in place and never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private var reviewList: MutableList<ReviewDetail> = mutableListOf()
    private val loadingListener = PageLoadingListener()

    /**
     * Sent as the query of every review request; pageNo comes from BaseRequest and bookingId is
     * set once in initView.
     */
    inner class RequestParam : BaseRequest() {
        var bookingId: Int? = null
    }

    private var requestParam = RequestParam()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used in initView look views up in this layout, so it must
        // be set first.
        setContentView(R.layout.activity_booking_comment_detail)

        initView()

        // refresh() calls the listener's onRefresh, which loads page 1; no other first request is
        // made.
        recyclerView.refresh()
    }

    private fun initView() {
        booking = intent.getParcelableExtra<Booking>(BundleKey.BOOKING.name)

        // 返回和标题
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.booking_comment_detail_title))
        titleBarFragment!!.showLeftButton()

        // Every page request reuses this id.
        requestParam.bookingId = booking.bookingId

        // Review score
        if (booking.reviewCount!! > 3) {
            commentTotalTextView.text = "共" + booking.reviewCount.toString() + "条评价"
            // The big number is rounded to a whole value, e.g. 4.6 shows "5", while the rating bar
            // gets the exact 4.6.
            bookingScoreTextView.text = Math.round(booking.reviewScore!!).toString()
            // E.g. 5.0 shows the flag and 4.8 does not.
            if (booking.reviewScore!! >= 4.9) {
                superGoodFlag.visibility = View.VISIBLE
            }
            ratingBar.rating = booking.reviewScore!!

            // map is used only for its side effect: one row per score entry is appended in list
            // order, with one decimal, e.g. 4.56 shows "4.6分".
            booking.reviewScoreDetail!!.map { scoreEntity: ScoreDetail ->
                val scoreView = layoutInflater.inflate(R.layout.ic_booking_comment_score_item, null)
                val scoreNameTextView = scoreView.findViewById<TextView>(R.id.scoreNameTextView)
                scoreNameTextView.text = scoreEntity.show
                val scoreValueTextView = scoreView.findViewById<TextView>(R.id.scoreValueTextView)
                scoreValueTextView.text = String.format("%.1f", scoreEntity.score) + "分"
                scoreListView.addView(scoreView)
            }
            reviewScoreView.visibility = View.VISIBLE
        }

        // 评价列表
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = ReviewCommentAdapter(this.reviewList, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Pull-down and load-more both go to loadingListener, which drives all paging.
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.defaultFootView.setNoMoreHint(getString(R.string.hint_no_found_data))
        recyclerView.defaultFootView.setLoadingHint(getString(R.string.label_load_more))
        recyclerView.defaultFootView.setLoadingDoneHint(getString(R.string.label_load_more_compete))
        // The footer's params are copied into LinearLayout params to add a 50 top and 20 bottom
        // margin, given in pixels.
        val loadingMoreFooter = this.recyclerView.defaultFootView
        val layoutParams = loadingMoreFooter.layoutParams
        val newLayoutParams = LinearLayout.LayoutParams(layoutParams)
        newLayoutParams.setMargins(0, 50, 0, 20)
        recyclerView.defaultFootView.layoutParams = newLayoutParams
        recyclerView.setLoadingListener(loadingListener)
    }

    /**
     * 请求评论
     */
    private fun requestReviews() {
        AndroidNetworking.get("https://lodging.example/guest/reviews")
                .addQueryParameter(requestParam)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // stopLoading picks refresh or load-more completion from pageNo, so it
                        // runs before pageNo can be rolled back.
                        stopLoading()
                        Logger.info("BookingCommentDetailActivity", "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            // Page 1 replaces the list, later pages append, so a pull-down never
                            // duplicates rows.
                            if ((requestParam.pageNo == 1)) {
                                reviewList.clear()
                            }
                            val listArray = response.optJSONObject("result").optJSONArray("list")
                            if (listArray.length() > 0) {
                                (0 until listArray.length()).map {
                                    reviewList!!.add(ReviewDetail.fromJson(listArray.get(it) as JSONObject))
                                }
                                Logger.info("BookingCommentDetailActivity", "列表大小:" + reviewList.size)
                            } else {
                                // An empty later page marks the end: the footer gets the no-more
                                // hint and state 2, and pageNo is not rolled back.
                                if (requestParam.pageNo > 1) {
                                    recyclerView.defaultFootView.setNoMoreHint(getString(R.string.label_no_more))
                                    recyclerView.defaultFootView.setState(2)
                                }
                            }
                        } else {
                            // A failed page is asked for again by the next load-more.
                            if (requestParam.pageNo > 1) requestParam.pageNo--
                            showToast(response.optString("message"))
                        }
                        // Runs after every reply, including a non-200 code, so the list always
                        // redraws.
                        notifyAdapterChanged()
                    }

                    override fun onError(error: ANError) {
                        notifyAdapterChanged()
                        stopLoading()
                        // E.g. page 3 fails: pageNo drops to 2 and the next load-more asks for
                        // page 3 again; page 1 stays 1.
                        if (requestParam.pageNo > 1) requestParam.pageNo--
                        Logger.error("BookingCommentDetailActivity", "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * 更新列表
     */
    private fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * 停止加载动画
     */
    private fun stopLoading() {
        // Only a refresh sets pageNo to 1, so 1 means the request came from a pull-down.
        if (requestParam.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    private inner class PageLoadingListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            requestParam.pageNo = 1
            requestReviews()
        }

        override fun onLoadMore() {
            // Raised before the request; the callbacks lower it again if this page fails.
            requestParam.pageNo++
            requestReviews()
        }
    }

    /**
     * 点赞接口
     */
    fun likeReview(bookingReview: ReviewDetail, goodBtn: AppIconFontTextView, useTextView: TextView) {
        // This local map shadows the paging field and is sent as the form body of the like
        // request.
        val requestParam = LinkedHashMap<String, Any>()
        // The review's accuracy value is sent as reviewId; a null value throws here.
        requestParam["reviewId"] = bookingReview.accuracy!!
        var liked = false
        // Only houseRules equal to 1 counts as already liked and sends like=0; null or any other
        // value sends like=1.
        if (bookingReview.houseRules == null || bookingReview.houseRules != 1) {
            // 点赞
            requestParam["like"] = 1
            liked = true
        } else {
            // 取消点赞
            requestParam["like"] = 0
        }
        // The loading view stays until either callback hides it.
        showLoading()
        AndroidNetworking.post("https://lodging.example/guest/review/like")
                .addBodyParameter(requestParam)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.info("BookingCommentDetailActivity", "接口返回:" + response.toString())
                        if (response.optInt("code") == 200) {
                            // liked is captured when the request is sent; e.g. location 7 with a
                            // like becomes 8 and the text reads "8人觉得此评价有用".
                            if (liked) {
                                bookingReview.location = bookingReview.location!! + 1
                                bookingReview.houseRules = 1
                            } else {
                                bookingReview.location = bookingReview.location!! - 1
                                bookingReview.houseRules = 0
                            }
                            useTextView.text = bookingReview.location.toString() + "人觉得此评价有用"
                        } else {
                            // On a non-200 code the review and its views are left unchanged.
                            showToast(response.optString("message"))
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error("BookingCommentDetailActivity", "接口错误:\nerror code:" + anError.errorCode + "\nerror body:\n" + anError.errorBody)
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    companion object
}
