/*
 * Drives an XRecyclerView showing the user's bookmarked bookings in pages and removes a booking
 * once its bookmark is cancelled. request.pageNo is the shared paging state. PagingListener sets
 * it before each loadBookings call. The response handlers read it to choose between clearing and
 * appending and to signal the right completion, then step it back on failure. The bookings list is
 * handed to FavoriteAdapter by reference, so every change is followed by notifyDataSetChanged.
 * Construction both configures the view and starts the first load.
 */
package com.norvomex.guest.ui.favorite

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.CachedViewFragment
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.request.BaseRequest
import org.json.JSONObject

class FavoriteListController(mainActivity: BaseActivity, fragment: CachedViewFragment, recyclerView: XRecyclerView) {

    private val loadingListener: PagingListener
    private val activity: BaseActivity
    private val recyclerView: XRecyclerView
    /**
     * Sent as the query parameters of every page request; pageNo is its only field changed here.
     */
    private val request: BaseRequest
    private var layoutManager: LinearLayoutManager
    private var bookings: MutableList<Booking>
    private val adapter: FavoriteAdapter
    private var refreshing = false

    init {
        this.request = BaseRequest()
        this.recyclerView = recyclerView
        this.activity = mainActivity
        this.loadingListener = PagingListener()
        this.layoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
        this.bookings = mutableListOf()

        this.recyclerView.layoutManager = layoutManager //布局管理器
        this.recyclerView.itemAnimator = DefaultItemAnimator()
        this.recyclerView.defaultFootView.setLoadingHint(fragment.getString(R.string.label_load_more))
        this.recyclerView.setPullRefreshEnabled(true) //允许下拉刷新
        this.recyclerView.setLoadingMoreEnabled(true) //允许自动加载
        this.recyclerView.setLoadingListener(this.loadingListener)
        // The adapter gets this same bookings list, not a copy, so the changes below show after a
        // notify. Only an un-mark triggers a server call.
        this.adapter = FavoriteAdapter(this.bookings, mainActivity, object : FavoriteAdapter.BookingMarkListener {

            override fun onBookingMarkChanged(bookmarked: Boolean, position: Int, bookingId: Int) {
                if(!bookmarked){
                    cancelBookmark(position, bookingId)
                }
            }
        })
        this.recyclerView.adapter = adapter
        // The first load uses whatever pageNo a new BaseRequest starts with.
        this.loadBookings()
    }


    //Get bookmarked bookings behalf of current user
    fun loadBookings() {
        AndroidNetworking.get("https://app.example/guest/collections")
                .addQueryParameter(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {

                    override fun onResponse(response: JSONObject) {
                        // Runs before any rollback of pageNo, so the completion matches the kind
                        // of load that was made.
                        finishRefreshOrLoad()
                        Logger.info("FavoriteListController", "接口返回:${response.toString()}")
                        if (response.optInt("code") == 200) {
                            val result = response.optJSONObject("result")
                            val array = result.optJSONArray("list")
                            val total = result.optInt("total")

                            // Page 1 replaces the list, which also drops an earlier -1
                            // placeholder; later pages append.
                            if (request.pageNo == 1) {
                                bookings.clear()
                            }

                            if (array.length() > 0) {
                                for (i in 0 until array.length()) {
                                    val bookingJson = array.get(i) as JSONObject
                                    bookings.add(Booking.fromJson(bookingJson))
                                }
                            }

                            // Example: total 25 with 20 loaded keeps load-more on; at 25 of 25 it
                            // turns off.
                            if (total > 0 && total > bookings.size) {
                                recyclerView.setLoadingMoreEnabled(true)
                            } else {
                                recyclerView.setLoadingMoreEnabled(false)
                            }
                        } else {
                            // A failed page is asked for again by the next load-more.
                            if (request.pageNo > 1) request.pageNo -= 1
                            activity.showToast(response.optString("message"))
                        }

                        // Runs on success and failure alike, so an empty list still gets its
                        // placeholder.
                        refreshAdapter()
                    }

                    override fun onError(error: ANError) {
                        // Completion is signalled before pageNo is stepped back. Reversed, a
                        // failed page 2 would become page 1 and call refreshComplete instead of
                        // loadMoreComplete.
                        finishRefreshOrLoad()
                        // Example: a failed page 3 resets pageNo to 2, so the next load-more asks
                        // for 3 again.
                        if (request.pageNo > 1) request.pageNo -= 1
                        refreshAdapter()
                        Logger.error("FavoriteListController", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        activity.showToast(activity.getString(R.string.network_error_hint))
                    }
                })
    }

    //Change booking bookmark behalf of current user
    fun cancelBookmark(position: Int, bookingId: Int) {
        val params = LinkedHashMap<String, Int>()
        params["bookingId"] = bookingId
        // Sent as 0 to clear the bookmark for bookingId.
        params["bookmarked"] = 0
        AndroidNetworking.post("https://app.example/guest/booking/bookmark")
                .addBodyParameter(params)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.info("FavoriteListController", "接口返回:${response.toString()}")
                        if (response.optInt("code") == 200) {
                            // The row is removed only after the server confirms, found by its id:
                            // the tap's position may be stale by then.
                            bookings.removeAll { it.bookingId == bookingId }
                            refreshAdapter()
                        } else {
                            // On failure the list stays as it is, and only the server's message is
                            // shown.
                            activity.showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error("FavoriteListController", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        activity.showToast(activity.getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Adds the placeholder when the list is empty, including after a cancel removes the last
     * booking.
     */
    private fun refreshAdapter() {
        // Placeholder entry with id -1 when there are no bookings
        if(bookings.isEmpty()){
            val booking = Booking()
            booking.bookingId = -1
            bookings.add(booking)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Inner so it can change the controller's request and call loadBookings.
     */
    inner private class PagingListener : XRecyclerView.LoadingListener {


        override fun onRefresh() {
            refreshing = true
            request.pageNo = 1
            loadBookings()
        }

        override fun onLoadMore() {
            refreshing = true
            // Example: pageNo 2 becomes 3 before the request is built.
            request.pageNo = request.pageNo + 1
            loadBookings()
        }
    }

    /**
     * Hides the activity's loading indicator, then ends either the pull-to-refresh header (page 1)
     * or the load-more footer (any later page).
     */
    private fun finishRefreshOrLoad(){
        activity.hideLoading()
        if(request.pageNo == 1){
            recyclerView.refreshComplete()
        }else{
            recyclerView.loadMoreComplete()
        }
    }
}
