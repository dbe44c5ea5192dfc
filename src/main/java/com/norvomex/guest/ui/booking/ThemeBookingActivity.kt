/*
 * Shows a paged list of bookings for a theme, optionally limited to a city, with pull-to-refresh
 * and load-more. onCreate reads the intent extras into a BookingRequest, configures the title bar
 * and XRecyclerView, then fetches the first page. The shared request.pageNo drives the paging: the
 * loading listener sets or increments it before each fetch, a response clears the list on page 1
 * or appends to it, and a failure steps it back. A bookmark toggle posts to the server and, once
 * the server confirms, changes the same Booking object in place before refreshing the adapter.
 */
package com.norvomex.guest.ui.booking

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.data.network.request.BookingRequest
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.util.Logger
import kotlinx.android.synthetic.main.activity_themes_booking.*
import org.json.JSONObject

class ThemeBookingActivity   : BaseActivity() {
    private val tag = "ThemeBookingActivity"

    /**
     * Assigned in readIntentExtras, which must run before setupViews or fetchBookings touches it.
     */
    private lateinit var request: BookingRequest
    /**
     * Keeps this default when the intent has no "theme" extra, in which case request.themeId is
     * not set.
     */
    var theme = Themes()

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var bookingAdapter: BookingListAdapter

    /**
     * 列表数据 绑定适配器
     */
    private val bookings = arrayListOf<Booking>()
    /**
     * One instance serves both refresh and load-more, so both change the same request.pageNo.
     */
    private val loadingListener = LoadingListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_themes_booking)
        readIntentExtras()
        // Order matters: setupViews reads theme and request.cityCode, which readIntentExtras has
        // just filled.
        setupViews()
        fetchBookings()
    }

    /**
     * 读取启动传参
     */
    fun readIntentExtras() {
        request = BookingRequest()
        // Each extra is optional; with neither present, request keeps its default fields.
        if (intent != null && intent.hasExtra("theme")) {
            theme = intent.getParcelableExtra("theme")
            request.themeId = theme.themeId
        }
        if (intent != null && intent.hasExtra("cityName")) {
            val cityName = intent.getParcelableExtra<CityCode>("cityName")
            // city receives the formatted string, while cityCode keeps the whole object that
            // setupViews uses for the title prefix.
            request.city = cityName.toFormatString()
            request.cityCode = cityName
        }
    }

    private fun setupViews() {
        // The prefix is the city name plus a dash, or empty without a city; city "A" with theme
        // "B" gives the title "A-B".
        val label:String=if(request.cityCode==null){
            ""
        }else{
            request.cityCode!!.name+"-"
        }
        val title: String = String.format("%s" +theme.name.orEmpty(),label )
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).run {
            setTitleLabel(title)
        }
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).run {
            getTitleTextView().setTextSize(14F)
        }
        (supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment).run {
            showLeftButton()
        }
        layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(true)
        // These are the initial footer hints; fetchBookings may later replace the no-more hint.
        recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.hint_no_found_data))
        recyclerView.getDefaultFootView().setLoadingHint(getString(R.string.label_load_more))
        recyclerView.getDefaultFootView().setLoadingDoneHint(getString(R.string.label_load_more_compete))
        val defaultFootView = recyclerView.getDefaultFootView()
        val defaultFootViewLayoutParams = defaultFootView.layoutParams
        // Copies the footer's current params into LinearLayout params so margins can be applied:
        // 50 pixels on top and 20 pixels below.
        val defaultFootViewLayoutParams2 = LinearLayout.LayoutParams(defaultFootViewLayoutParams)
        defaultFootViewLayoutParams2.setMargins(0, 50, 0, 20)
        recyclerView.getDefaultFootView().setLayoutParams(defaultFootViewLayoutParams2)
        recyclerView.setLoadingListener(loadingListener)
    }

    /**
     * 获取列表数据
     */
    private fun fetchBookings() {
        // The URL is built from request at call time, so the caller must set pageNo beforehand.
        AndroidNetworking.get(request.buildSearchUrl())
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Runs first on both the success and the error path, so the refresh or
                    // load-more indicator stops however the request ends.
                    finishRefreshing()
                    Logger.debug(tag, "接口返回:${response.toString()}")
                    if (response.optInt("code") == 200) {
                        // 刷新时清空旧数据
                        if (request.pageNo == 1) {
                            bookings.clear()
                        }
                        // Each entry of result.list is parsed with Booking.fromJson and appended
                        // after the rows already held.
                        val resultJsonArray = response.optJSONObject("result").optJSONArray("list")
                        if(resultJsonArray.length()>0){
                            for (i in 0 until resultJsonArray.length()) {
                                val booking= resultJsonArray.get(i) as JSONObject
                                bookings.add(Booking.fromJson(booking))
                            }
                            Logger.debug(tag, "列表大小:${bookings.size}")
                        }else{
                            // 列表无数据
                            //至少第2页
                            if (request.pageNo > 1) {
                                // An empty page from page 2 onward switches the footer to the
                                // no-more hint; an empty first page leaves the footer unchanged.
                                recyclerView.getDefaultFootView().setNoMoreHint(getString(R.string.label_no_more))
                                recyclerView.getDefaultFootView().setState(2)
                            }
                        }
                        // Runs on every 200 response, including empty pages, so a refresh that
                        // returns nothing still clears the shown rows.
                        updateAdapter()
                    } else {
                        //服务器端返回的异常
                        // A failed page is asked for again by the next load-more.
                        if (request.pageNo > 1) request.pageNo -= 1
                        val tip = response.optString("message")
                        showToast(tip)
                    }
                }

                override fun onError(error: ANError) {
                    // finishRefreshing runs before the page is stepped back, so it still sees the
                    // failed page number. For example, if load-more raised pageNo to 3 and the
                    // request fails, load-more completion is reported and pageNo returns to 2.
                    finishRefreshing()
                    if (request.pageNo > 1) request.pageNo -= 1
                    Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                    val tip = getString(R.string.network_error_hint)
                    showToast(tip)

                }
            })
    }

    private fun updateAdapter() {
        // The adapter is created on the first successful response; later calls only notify it.
        if (recyclerView.adapter == null) {
            bookingAdapter = BookingListAdapter(bookings, this, object : BookingListAdapter.OnBookingMarkListener {
                override fun onBookmarkClick(position: Int, roomId: Int) {
                    // Guards against a stale position: the click acts only if the index is in
                    // range and the booking at that index still has the clicked id.
                    if (position >= 0 && position < bookings.size && bookings[position].bookingId != null && bookings[position].bookingId == roomId) {
                        toggleBookmark(bookings[position], position)
                    }
                }

            })
            recyclerView.adapter = bookingAdapter
        }
        bookingAdapter.notifyDataSetChanged()
    }


    /**
     * 操作收藏
     *    对于已经收藏的住宿进行取消收藏
     */
    fun toggleBookmark(booking: Booking, position: Int) {
        val params = mutableMapOf<String, Any>()
        // The click path in updateAdapter checks bookingId for null before calling this.
        params["bookingId"] = booking.bookingId!!
        // Flips the current state: null or 0 becomes 1, and any other value becomes 0.
        val bookmarked: Int = if (booking.isBookmarked == null || booking.isBookmarked == 0) {
            1
        } else {
            0
        }
        params["bookmarked"] = bookmarked

        // 调试
        val json = Gson().toJson(params)
        Logger.debug(tag, json.toString())

        AndroidNetworking.post("https://host.example/guest/booking/bookmark")
            .addBodyParameter(params)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug(tag, "接口返回:${response.toString()}")
                    if (response.optInt("code") == 200) {
                        // The local flag changes only after the server reports 200, using the
                        // value read back from params.
                        booking.isBookmarked = params["bookmarked"].toString().toInt()
                        if (booking.isBookmarked == 1) {
                            showToast("房源收藏成功")
                        } else {
                            showToast("房源取消收藏成功")
                        }
                        if (position >= 0 && position < bookings.size) {
                            bookingAdapter.notifyDataSetChanged()
                        }
                    } else {
                        //服务器端返回的异常
                        val tip = response.optString("message")
                        showToast(tip)
                    }
                }

                override fun onError(error: ANError) {
                    Logger.error(tag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                    val tip = getString(R.string.network_error_hint)
                    showToast(tip)
                }
            })
    }

    private inner class LoadingListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            // Resetting to page 1 makes the next response clear the old rows.
            request.pageNo = 1
            fetchBookings()
        }

        override fun onLoadMore() {
            // The page is advanced before fetching; a failed fetch steps it back.
            request.pageNo += 1
            fetchBookings()
        }
    }

    private fun finishRefreshing() {
        // pageNo decides which indicator to stop: refresh for page 1, load-more for any later
        // page.
        if (request.pageNo == 1) {
            recyclerView.refreshComplete()
        } else {
            recyclerView.loadMoreComplete()
        }
    }

    companion object

}
