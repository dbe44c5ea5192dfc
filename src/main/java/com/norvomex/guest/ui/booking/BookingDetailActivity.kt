/*
 * Shows one bookable listing. The check-in and check-out dates come from the intent, or default to
 * today and tomorrow, and are sent with the detail request. A successful response replaces the
 * booking and drives bindDetailsAfterLoad, which fills every section of the page. The availability
 * calendar is fetched once and regrouped into per-month entries for the date picker. Choosing new
 * dates there updates the shared date fields and loads the detail again. The bookmark, orders and
 * contact actions ask for login first and resume in onActivityResult once login returns.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import com.youth.banner.loader.ImageLoader
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.DescInfo
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.guest.ui.orders.BookingOrdersActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.extensions.getChineseWeekday
import com.norvomex.module.base.extensions.getStatusBarHeight
import com.norvomex.module.base.extensions.setImageTint
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.format.DimensionUtils
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.BookingCalendar
import com.norvomex.module.base.model.ConversationInitReason
import com.norvomex.module.base.model.DayCalendar
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.view.AppIconFontTextView
import com.norvomex.module.chat.ChatActivity
import com.norvomex.module.login.LoginActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_booking_detail.*
import org.jetbrains.anko.dip
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

@Route(path = "/guest/BookingDetailActivity")
class BookingDetailActivity:BaseActivity(){

    companion object

    /**
     * ARouter fills this in during the inject call in onCreate. The share action in coverTarget
     * depends on that call having run.
     */
    @Autowired
    lateinit var shareService: ShareService

    /**
     * Always set by initFromIntent, either from the intent extra or from today's date. It is sent
     * as a query parameter and passed on to the chat screen, so it must stay in yyyy-MM-dd form.
     */
    private lateinit var checkInDateText:String
    private lateinit var checkOutDateText:String
    /**
     * Parsed or computed alongside checkInDateText. The two are kept in step by initFromIntent and
     * by the calendar listener.
     */
    private var checkInDate:Date? = null
    private var checkOutDate:Date? = null
    /**
     * Derived from the two dates by computeNights and shown by updateDateViews. Recompute it
     * whenever either date changes.
     */
    private var nightCount:Int = 0
    /**
     * Defaults to 0 when the intent carries no ID extra. It keys the detail, calendar, bookmark,
     * share and album requests.
     */
    private var bookingId:Int = 0

    /**
     * Filled once by bindCalendarDays with one entry per month. It is handed as is to every
     * MonthCalendarFragment, so a picker opened before the calendar arrives gets whatever the list
     * holds at that moment.
     */
    val bookingCalendars = arrayListOf<BookingCalendar>()
    private lateinit var aMap: AMap
    /**
     * Taken from the intent parcel when present and replaced on every successful detail load. Most
     * click handlers read it at click time, so they see the latest loaded copy.
     */
    private lateinit var booking:Booking
    private lateinit var monthCalendarFragment: MonthCalendarFragment
    /**
     * Used only to parse date strings that arrive in the intent. Dates produced here are formatted
     * through DateUtil with the same pattern.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * The order matters here. inject must run before shareService is used, and setContentView must
     * come before any synthetic view is touched. The map view needs the saved state passed to its
     * onCreate. initFromIntent must run before the two loads because it sets bookingId and the
     * date texts that they read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(com.norvomex.guest.R.layout.activity_booking_detail)
        bookingLocalMapView.onCreate(savedInstanceState)
        initFromIntent()
        loadBookingDetail()
        loadCalendar(bookingId)
    }

    private fun initFromIntent(){
        // The scroll offset at which the title bar switches style. It is the 250dp header minus
        // the status bar. For example, at 3x density with a 72px status bar it comes to 750 - 72 =
        // 678px.
        val height = dip(250) - getStatusBarHeight()
        // Pushes the title bar's content below the status bar, since the header draws behind it.
        titleBarView.setPadding(0, getStatusBarHeight(), 0, 0)
        intent.getParcelableExtra<Booking>(BundleKey.BOOKING.name)?.let {
            booking = it
        }
        bookingId = intent.getIntExtra(BundleKey.ID.name, 0)
        if(intent.hasExtra(BundleKey.CHECK_IN_DATE.name)) {
            // The string is parsed with dateFormat, so it must be in yyyy-MM-dd form or parse will
            // throw.
            checkInDateText= intent.getStringExtra(BundleKey.CHECK_IN_DATE.name)
            checkInDate = dateFormat.parse(checkInDateText)
        }else{
            checkInDate = Date()
            checkInDateText = DateUtil.formatDate(checkInDate, "yyyy-MM-dd")
        }

        if(intent.hasExtra(BundleKey.CHECK_OUT_DATE.name)) {
            checkOutDateText= intent.getStringExtra(BundleKey.CHECK_OUT_DATE.name)
            checkOutDate = dateFormat.parse(checkOutDateText)
        }else{
            // Without a check-out extra the stay defaults to one night after the check-in date,
            // whether that date came from the intent or from today.
            checkOutDate = addOneDay(checkInDate!!)
            checkOutDateText = DateUtil.formatDate(checkOutDate, "yyyy-MM-dd")
        }
        computeNights()

        Logger.debug("BookingDetailActivity", "checkInDate:$checkInDateText, checkOutDate:$checkOutDateText")

        backBtn.setOnClickListener { finish() }
        // Each of these three buttons opens the same description screen, differing only in the
        // Section name sent as TAG so that it opens at the matching part.
        viewDetailDescBtn.setOnClickListener{
            val intent = Intent(this, BookingDetailDescActivity::class.java)
            intent.putExtra(BundleKey.ID.name, bookingId)
            intent.putExtra(BundleKey.TAG.name, BookingDetailDescActivity.Companion.Section.STRENGTH.name)
            startActivity(intent)
        }
        viewMoreDetailBtn.setOnClickListener{
            val intent = Intent(this, BookingDetailDescActivity::class.java)
            intent.putExtra(BundleKey.ID.name, bookingId)
            intent.putExtra(BundleKey.TAG.name, BookingDetailDescActivity.Companion.Section.TRAFFIC.name)
            startActivity(intent)
        }
        viewMoreFacilityBtn.setOnClickListener{
            val intent = Intent(this, BookingDetailDescActivity::class.java)
            intent.putExtra(BundleKey.ID.name, bookingId)
            intent.putExtra(BundleKey.TAG.name, BookingDetailDescActivity.Companion.Section.SERVICE.name)
            startActivity(intent)
        }
        customTwoBtn.setOnClickListener{
            // Loads the app icon as a 64x64 bitmap into coverTarget. The actual share happens only
            // once that bitmap is ready.
            Glide.with(this@BookingDetailActivity.applicationContext)
                    .load(R.mipmap.app_icon)
                    .asBitmap()
                    .into(coverTarget)
        }
        // Logged in, it flips the flag before the request: 0 becomes 1, while 1 or null becomes 0.
        // sendBookmark then sends the new value and flips it back if the request fails. Logged
        // out, login is launched with result code 2, and onActivityResult repeats this toggle when
        // login returns.
        customOneBtn.setOnClickListener {
            if(account.isLoggedIn()){
                val oldValue = booking.isBookmarked
                var bookmarked = 0
                if(oldValue != null && oldValue == 0){
                    bookmarked = 1
                }
                booking.isBookmarked = bookmarked
                sendBookmark()
            }else{

                val intent = Intent(this@BookingDetailActivity, LoginActivity::class.java)
                intent.putExtra(BundleKey.RESULT_CODE.name, 2)
                startActivityForResult(intent, 1236)
            }
        }

        checkInDateTextView.setOnClickListener{
            // A new fragment is built on each tap, so setupCalendarListener has to run again for
            // that instance before it is shown. The same applies to the two handlers below.
            monthCalendarFragment = MonthCalendarFragment.newInstance(bookingCalendars, checkInDate = checkInDate, checkOutDate = checkOutDate)
            setupCalendarListener()
            monthCalendarFragment.show(supportFragmentManager, MonthCalendarFragment.TAG)
        }
        checkOutDateTextView.setOnClickListener{
            monthCalendarFragment = MonthCalendarFragment.newInstance(bookingCalendars, checkInDate = checkInDate, checkOutDate = checkOutDate)
            setupCalendarListener()
            monthCalendarFragment.show(supportFragmentManager, MonthCalendarFragment.TAG)
        }

        duringDatesLinearLayout.setOnClickListener {
            monthCalendarFragment = MonthCalendarFragment.newInstance(bookingCalendars, checkInDate = checkInDate, checkOutDate = checkOutDate)
            setupCalendarListener()
            monthCalendarFragment.show(supportFragmentManager, MonthCalendarFragment.TAG)
        }

        // Restyles the title bar only when the scroll crosses the threshold in either direction,
        // not on every scroll event. Moving from 600 to 700 with a threshold of 678 turns it white
        // with grey icons, and the reverse makes it translucent with white icons. The heart is
        // re-tinted only when the listing is not bookmarked, so a filled heart keeps its own
        // colour.
        myScrollView.setOnScrollChangeListener{ _: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            Logger.debug("BookingDetailActivity", "setOnScrollChangeListener i1 = $scrollX   i2 = $scrollY    i3 = $oldScrollX    i4 = $oldScrollY")
            if(scrollY >= height&&oldScrollY < height){
                titleBarView.setBackgroundResource(com.norvomex.guest.R.color.white)
                backBtn.setImageTint(this@BookingDetailActivity, com.norvomex.guest.R.color.gray_x45)
                customTwoBtn.setImageTint(this@BookingDetailActivity, com.norvomex.guest.R.color.gray_x45)
                if( booking.isBookmarked != null && booking.isBookmarked != 1 ) {
                    customOneBtn.setImageTint(this@BookingDetailActivity, com.norvomex.guest.R.color.gray_x45)
                }
            }else if(scrollY < height && oldScrollY >= height){
                titleBarView.setBackgroundResource(com.norvomex.guest.R.color.translucent_100)
                backBtn.setImageTint(Color.WHITE)
                customTwoBtn.setImageTint(Color.WHITE)
                if( booking.isBookmarked != null && booking.isBookmarked != 1 ) {
                    customOneBtn.setImageTint(Color.WHITE)
                }

            }
        }

    }

    /**
     * Glide calls this once the icon bitmap from the share button is ready. It then shares a page
     * path carrying bookingId, along with the listing name, a fixed description and the bitmap as
     * the thumbnail.
     */
    private val coverTarget = object : SimpleTarget<Bitmap>(64, 64) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            Logger.debug("BookingDetailActivity", "小程序图标加载完成")

            val pagePath = "/pages/detail/index?id=$bookingId"
            val title = booking.name
            val description = "房源分享"
            shareService.shareWebPage(pagePath, title!!, description, resource!!)
        }
    }


    /**
     * Runs on first open and again after every date change or retry tap. Both date texts are
     * always set by initFromIntent before this runs, so the date parameters are included whenever
     * they are non-empty.
     */
    private fun loadBookingDetail(){
        showLoading()
        showLoading()
        val url = "https://api.example/public/booking/$bookingId"
        val params =linkedMapOf<String, String>()
        if(checkInDateText.isNotEmpty()&&checkOutDateText.isNotEmpty()) {
            params["checkInDate"] = checkInDateText
            params["checkOutDate"] = checkOutDateText
        }
        Logger.debug("BookingDetailActivity", "请求房源详情参数:"+ BaseActivity.gson.toJson(params))
        AndroidNetworking.get(url)
                .addQueryParameter(params)
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener{

                    // Any code other than 200 shows the error view with the server message. Its
                    // retry button simply re-runs this whole request with the current dates.
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.debug("BookingDetailActivity", "接口返回:${response.toString()}")
                        val code=response.optInt("code")
                        if(code==200){
                            val result = response.optJSONObject("result")
                            // The response replaces the intent copy entirely, so later handlers
                            // and the activity result see the server's version.
                            booking = Booking.fromJson(result)
                            bindDetailsAfterLoad()
                        }else{
                            val message = response.optString("message")
                            showErrorView(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                                loadBookingDetail()
                            }
                        }
                    }

                    // A transport failure shows the same retry view as a server error, plus a
                    // toast.
                    override fun onError(error: ANError) {
                        hideLoading()
                        showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener {
                            loadBookingDetail()
                        }
                        Logger.error("BookingDetailActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val message = getString(R.string.network_error_hint)
                        showToast(message)
                    }

                })
    }

    /**
     * Runs after each successful detail load, so it may run many times on one screen. Each grid or
     * list binder clears its container first, and addMarker clears the map, so re-binding does not
     * duplicate views.
     */
    private fun bindDetailsAfterLoad(){
        setupBanner()
        Logger.debug("BookingDetailActivity", "是否收藏:" + booking.isBookmarked)
        // A null flag hides the heart completely. Otherwise it shows the filled or outlined icon
        // to match the flag.
        if(booking.isBookmarked != null){
            if(booking.isBookmarked == 1){
                customOneBtn.setImageResource(R.drawable.vector_actionbar_hearted)
            }else{
                customOneBtn.setImageResource(R.drawable.vector_actionbar_heart)
            }
        }else{
            customOneBtn.visibility = View.GONE
        }
        // A new adapter is built from booking.tags on each bind. Every tag uses the pink tag style
        // with the primary text colour.
        bookingTagList.setAdapter(object : TagAdapter<String>(booking.tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                val tagView = LayoutInflater.from(this@BookingDetailActivity).inflate(R.layout.ic_tag, null)
                tagView.findViewById<TextView>(R.id.keyNameTextView).text = t
                tagView.findViewById<TextView>(R.id.keyNameTextView).setTextColor(resources.getColor(R.color.colorPrimary))
                tagView.findViewById<LinearLayout>(R.id.itemView).background = resources.getDrawable(R.drawable.tag_pink_bg)
                return tagView
            }
        })
        bookingNameTextView.text = booking.name
        bookmarksTotalTextView.text = "${booking.bookmarkCount}人收藏"
        bookingPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.totalPrice)
        updateDateViews()
        // Setting the flag replaces any other paint flags on this view, so the original price is
        // only ever drawn struck through.
        srcPriceTextView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        bindBasicInfo()
        setupRoomBeds()
        bindDiscounts()
        bindHighlights()
        Glide.with(this).load(booking.hostProfilePhotoUrl).placeholder(R.drawable.user_default_head).into(hostHeadImageView)
        hostNickNameTextView.text = booking.hostName
        if(booking.isNiceHost == 1){
            goodHostStatusView.visibility = View.VISIBLE
        }else{
            goodHostStatusView.visibility = View.INVISIBLE
        }
        bookingTotalTextView.text = booking.totalEverActiveListing.toString()
        var answerDuration = booking.answerDuration
        if(answerDuration.isNullOrEmpty()){
            answerDuration = "--"
        }
        avgReplyTimeTextView.text = answerDuration
        commentTotalTextView.text = booking.totalHostReviewsReceived.toString()
        commentTotalTextView.setOnClickListener {
            val intent = Intent(this, BookingCommentDetailActivity::class.java)
            intent.putExtra(BundleKey.BOOKING.name, booking)
            startActivity(intent)
        }
        viewHostHomeBtn.setOnClickListener {
            val intent = Intent(this, HostHomePageActivity::class.java)
            intent.putExtra(BundleKey.HOST_ID.name, booking.hostId as Serializable?)
            startActivity(intent)
        }
        // The score block appears only with more than three reviews. For example, 4 reviews with a
        // score of 4.9 show the score, the stars, the top-level badge and the "(4条)" count. With 3
        // reviews the block stays hidden.
        if(booking.reviewCount!! > 3){
            bookingScoreTextView.text = "${booking.reviewScore!!}分"
            scoreRatingBar.rating = booking.reviewScore!!
            if(booking.reviewScore!! >= 4.9){
                scoreLevelTextView.visibility = View.VISIBLE
            }
            bookingCommentTotalTextView.text = "(${booking.reviewCount!!}条)"
            reviewScoreView.visibility = View.VISIBLE
        }
        bindMap()
        if(booking.landmarks != null && booking.landmarks!!.size > 0){
            showDistance(booking.landmarks!![0])
            bookingLocalTagList.visibility = View.VISIBLE
        }
        bindServices()
        bindFacilities()
        // These fields come from the loaded booking, not from the activity's own date fields. The
        // weekday labels below are worked out by parsing the same strings.
        checkInDate2TextView.text = booking.checkInDate
        nightTotal2TextView.text = booking.nights.toString()
        checkOutDate2TextView.text = booking.checkOutDate
        val date = DateUtil.parseDate(booking.checkInDate, "yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = date
        checkInDate2WeekTextView.text = calendar.getChineseWeekday()
        calendar.time = DateUtil.parseDate(booking.checkOutDate, "yyyy-MM-dd")
        checkOutDate2WeekTextView.text = calendar.getChineseWeekday()
        val cancelPolicyTips = resources.getStringArray(R.array.cancel_policy_tips)
        // Each Strictness value selects the matching index, 0 to 2, of the tip array. Any other
        // value leaves both texts as they were.
        when(booking.cancelPolicy){
            Booking.Companion.Strictness.LOOSE.value -> {
                unsubscribeRuleTextView.text = "退订政策宽松"
                unsubscribeRuleDescTextView.text = cancelPolicyTips[0]
            }
            Booking.Companion.Strictness.MEDIUM.value -> {
                unsubscribeRuleTextView.text = "退订政策适中"
                unsubscribeRuleDescTextView.text = cancelPolicyTips[1]
            }
            Booking.Companion.Strictness.STRICT.value -> {
                unsubscribeRuleTextView.text = "退订政策严格"
                unsubscribeRuleDescTextView.text = cancelPolicyTips[2]
            }
        }
        checkInTimeTextView.text = booking.checkInTime.toString()
        checkOutTimeTextView.text = booking.checkOutTime.toString()
        otherCheckInRuleTextView.text = booking.customAgreement
        bindHouseRules()
        buyPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.totalPrice)
        srcPrice2TextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.totalPriceIgnoreSaving)
        srcPrice2TextView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        // A listing hosted by the current user greys out the contact button and disables the order
        // button. In that case no contact click handler is set.
        if(booking.hostId != account.userId){
            // Logged out, login is launched with result code 3, and onActivityResult opens the
            // chat when it returns.
            contactHostButton.setOnClickListener {
                if(account.isLoggedIn()){
                    openChat()
                }else{
                    val intent = Intent(this@BookingDetailActivity, LoginActivity::class.java)
                    intent.putExtra(BundleKey.RESULT_CODE.name, 3)
                    startActivityForResult(intent, 1236)
                }
            }
        }else{
            contactHostButton.setBackgroundResource(R.drawable.border_a9_corner_3)
            contactHostIcon.setImageTint(this, R.color.gray_xa9)
            contactHostText.setTextColor(resources.getColor(R.color.gray_xa9))
            bookingOrdersButton.isEnabled = false
        }
        // Only instantBook == 1 keeps the flash icon. Any other value labels the button as a
        // request and hides the icon.
        if(booking.instantBook == 1){
            bookingBtnLabel.text = "立即预订"
        }else{
            bookingBtnLabel.text = "申请预订"
            flashOrderIcon.visibility = View.GONE
        }
        // Logged out, login is launched with result code 1, and onActivityResult opens the orders
        // screen when it returns.
        bookingOrdersButton.setOnClickListener {
            if(account.isLoggedIn()){
                openOrders()
            }else{
                val intent = Intent(this@BookingDetailActivity, LoginActivity::class.java)
                intent.putExtra(BundleKey.RESULT_CODE.name, 1)
                startActivityForResult(intent, 1236)
            }
        }
        // The content stays hidden until the first successful bind, so a failed first load leaves
        // only the error view visible.
        contentView.visibility = View.VISIBLE
    }

    /**
     * Expects booking.isBookmarked to hold the new, already flipped value. The heart icon changes
     * only after the server accepts it.
     */
    private fun sendBookmark(){
            showLoading()
            val params = linkedMapOf<String, Any>()
            params["bookingId"] = bookingId
            params["bookmarked"] = booking.isBookmarked!!
            AndroidNetworking.post("https://api.example/guest/booking/bookmark")
                    .addBodyParameter(params)
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            hideLoading()
                            Logger.debug("BookingDetailActivity", "接口返回:${response.toString()}")
                            val code = response.optInt("code")
                            if (code == 200) {
                                val intent = Intent()
                                intent.putExtra("booking", booking)
                                // Returns the updated booking as the activity result, so a caller
                                // that started this screen for a result sees the new bookmark
                                // state.
                                setResult(Activity.RESULT_OK, intent)
                                if(booking.isBookmarked == 0){
                                    customOneBtn.setImageResource(R.drawable.vector_actionbar_heart)
                                    showToast( "已取消收藏该房源")
                                }else {
                                    customOneBtn.setImageResource(R.drawable.vector_actionbar_hearted)
                                    showToast("收藏房源成功")
                                }
                            } else {
                                // A bookmark that was not saved takes back the flag flipped
                                // before the request.
                                booking.isBookmarked = if (booking.isBookmarked == 1) 0 else 1
                                val message = response.optString("message")
                                showToast(message)
                            }

                        }

                        override fun onError(error: ANError) {
                            hideLoading()
                            // The same rollback as the non-200 branch. The icon was never changed,
                            // so only the flag needs restoring.
                            booking.isBookmarked = if (booking.isBookmarked == 1) 0 else 1
                            Logger.error("BookingDetailActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                            val message = getString(R.string.network_error_hint)
                            showToast(message)
                        }
                    })
    }

    /**
     * Runs once from onCreate. Its result is regrouped into bookingCalendars for the date picker,
     * and it does not affect what the page shows.
     */
    private fun loadCalendar(bookingId: Int){
        val url = "https://api.example/guest/bookingCalendar/$bookingId"
        AndroidNetworking.get(url)
                .build()
                .getAsJSONObject(object: JSONObjectRequestListener{
                    override fun onResponse(response: JSONObject) {
                        Logger.debug("BookingDetailActivity", "接口返回:${response.toString()}")
                        val code=response.optInt("code")
                        if(code==200){
                            val result: JSONObject = response.getJSONObject("result")
                            result?.let {
                                // Gson maps the whole result object into one BookingCalendar whose
                                // days list covers every returned day. bindCalendarDays then
                                // splits that list by month.
                                val bookCalendar: BookingCalendar = Gson().fromJson<BookingCalendar>(it.toString(), BookingCalendar::class.java)
                                bindCalendarDays(bookCalendar)
                            }
                        }else{
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(error: ANError) {
                        Logger.error("BookingDetailActivity", "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        val message = getString(R.string.network_error_hint)
                        showToast(message)
                    }

                })
    }

    /**
     * Walks the days in order and starts a new month entry whenever a day's month differs from the
     * entry being filled. Each new entry copies the name and today fields and is appended to
     * bookingCalendars. The days must therefore arrive sorted. For example, two days in one month
     * followed by one day in the next give two entries, holding 2 days and 1 day.
     */
    fun bindCalendarDays(bookCalendar: BookingCalendar) {
        var lastBooking:BookingCalendar? = null
        bookCalendar.days?.let {
            if(it.size > 0 ) {
                for (i in 0 until it.size) {
                    val day = it[i]
                    // Resets the range-highlight marker on every day before it is handed to the
                    // picker.
                    day.bgLocation = -1

                    day.dateType?.let {
                        if (it == 1) {
                            // Days with dateType 1 lose their price here.
                            day.price = null
                        }
                    }
                    // Fills the day's year and month fields, which the grouping check below
                    // compares.
                    day.initYearMonth()
                    if(lastBooking == null||lastBooking!!.month != day.month) {
                        //月份不相等时，新建一个Month对象
                        lastBooking = BookingCalendar(name = bookCalendar.name, today = bookCalendar.today, year = day.year, month = day.month)
                        bookingCalendars.add(lastBooking!!)
                        if(lastBooking!!.days == null){
                            lastBooking!!.days = arrayListOf<DayCalendar>()
                        }
                    }

                    lastBooking!!.days!!.add(day)
                }
            }
        }
        Logger.debug("BookingDetailActivity", Gson().toJson(bookingCalendars).toString())
    }

    /**
     * Must be called for each new fragment instance. A picked range updates both date fields and
     * their texts, recomputes nights and reloads the detail with the new dates, so the page and
     * prices re-bind.
     */
    private fun setupCalendarListener(){
        monthCalendarFragment.setListener(object: MonthCalendarFragment.DateRangeListener{
            override fun onDatesChosen(checkInDate: Date, checkOutDate: Date) {
                this@BookingDetailActivity.checkInDate = checkInDate
                this@BookingDetailActivity.checkOutDate = checkOutDate
                checkInDateText = DateUtil.formatDate(checkInDate, "yyyy-MM-dd")
                checkOutDateText = DateUtil.formatDate(checkOutDate, "yyyy-MM-dd")
                computeNights()
                //加载房源信息
                loadBookingDetail()
                //隐藏弹窗
                monthCalendarFragment.dismiss()
            }
        })
    }

    /**
     * Adding to DAY_OF_YEAR lets Calendar roll over month and year ends. For example, the last day
     * of a year becomes the first day of the next.
     */
    fun addOneDay(today: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = today
        cal.add(Calendar.DAY_OF_YEAR, 1)
        return cal.time
    }

    /**
     * Divides the millisecond gap by the one-day length defined in MonthCalendarFragment,
     * truncating and taking the absolute value. Dates three days apart at the same time of day
     * give 3. Either date being null gives 0.
     */
    private fun computeNights(){
        nightCount = if(checkInDate != null && checkOutDate !=  null){
            abs(((checkOutDate!!.time - checkInDate!!.time) / MonthCalendarFragment.ONE_DAY_MILLIS).toInt())
        } else 0
    }

    /**
     * With both dates set, it shows them in short month-day form with the night count, such as
     * 共3晚. Without them it shows the tonight label and hides the check-in view.
     */
    private fun updateDateViews(){
        if(checkInDate != null && checkOutDate != null){
            checkInDateTextView.text = DateUtil.formatDate(checkInDate, "M月d日")
            checkInDateTextView.visibility = View.VISIBLE
            checkOutDateTextView.text = DateUtil.formatDate(checkOutDate, "M月d日")
            checkOutDateTextView.visibility = View.VISIBLE
            nightTotalTextView.text = "共" + nightCount + "晚"
            srcPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.totalPriceIgnoreSaving)
        }else{
            nightTotalTextView.text = "今晚"
            srcPriceTextView.text = getString(R.string.label_rmb) + PriceFormatter.formatPrice(booking.totalPriceIgnoreSaving)
            checkInDateTextView.visibility = View.GONE
        }


    }

    /**
     * Places four items per row. Each is a quarter of the screen width minus 40dp. On a 1080px
     * screen at 3x density that is (1080 - 120) / 4 = 240px. A null basicInfo leaves the grid
     * empty.
     */
    private fun bindBasicInfo(){
        bookingBasicInfoGridLayout.removeAllViews()
        booking.basicInfo?.let {
            val itemWidth = screenWidth() - DimensionUtils.dpToPx(this, 40f)
            val marginWidth = itemWidth / 4
            for(info in it){
                val view = layoutInflater.inflate(R.layout.ic_booking_basic_item, null)
                val layoutParams = view.findViewById<LinearLayout>(R.id.basicItemView).layoutParams
                layoutParams.width = marginWidth
                view.findViewById<LinearLayout>(R.id.basicItemView).setLayoutParams(layoutParams)
                view.findViewById<AppIconFontTextView>(R.id.itemIcon).text = info.icon
                view.findViewById<TextView>(R.id.titleTextView).text = info.title
                view.findViewById<TextView>(R.id.descTextView).text = info.description
                bookingBasicInfoGridLayout.addView(view)
            }
        }
    }

    /**
     * One row per discount, showing its title and value. The list is rebuilt from scratch on every
     * bind.
     */
    private fun bindDiscounts(){
        discountListView.removeAllViews()
        for(info in booking.discounts!!){
            val view = layoutInflater.inflate(R.layout.ic_booking_discount_item, null)
            view.findViewById<TextView>(R.id.discountTitleTextView).text = info.title
            view.findViewById<TextView>(R.id.discountDescTextView).text = info.value
            discountListView.addView(view)
        }
    }

    private fun setupRoomBeds(){
        roomBedRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        roomBedRecyclerView.itemAnimator = DefaultItemAnimator()
        roomBedRecyclerView.adapter = RoomTypeAdapter(booking.bedType!!, this)
    }

    /**
     * The highlights list is filled only when it is non-empty. The free-text strength field is
     * always shown.
     */
    private fun bindHighlights(){
        booking.highlightBooking?.let {
            if(it.size > 0){
                strengthListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                strengthListView.itemAnimator = DefaultItemAnimator()
                strengthListView.adapter = StrengthAdapter(it, this)
            }
        }

        otherStrengthTextView.text = booking.strength!!

    }

    /**
     * The map is shown only when both latitude and longitude are present. Otherwise it falls
     * through to the hide below. The return skips that hide on the success path.
     */
    private fun bindMap(){
        booking.latitude?.let { latitude ->
            booking.longitude?.let {longitude ->
                bookingLocalMapView.visibility = View.VISIBLE
                // Gets the map once and keeps it across re-binds. The settings and listener below
                // are simply applied again each time.
                if(!::aMap.isInitialized){
                    aMap = bookingLocalMapView.map
                }
                // Zoom, rotate and location controls are all off, leaving a fixed preview. Tapping
                // it opens the full LocationMapActivity instead.
                aMap.getUiSettings().setMyLocationButtonEnabled(false)//隐藏默认定位按钮
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setZoomGesturesEnabled(false)
                aMap.getUiSettings().setRotateGesturesEnabled(false)
                aMap.setMyLocationEnabled(false)// 不显示定位资源图标
                aMap.setOnMapClickListener {
                    bookingLocalMapView.post {
                        val intent = Intent(this, LocationMapActivity::class.java)
                        intent.putExtra("mBooking", booking)
                        startActivity(intent)
                    }
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 18f))
                addMarker()
                // The city and district strings are split on "|", and the second piece is shown.
                // For example, "x|Name" gives Name.
                val cityName = booking.area?.city?.split("|")?.get(1)
                val distName = booking.area?.district?.split("|")?.get(1)
                // Joins city, district and the concatenated street, estate and building with
                // commas. Only that last concatenation is copied to the clipboard.
                val streetName = String.format("%s,%s,%s", cityName, distName, booking.street+booking.estate+booking.building)
                areaTextView.text = streetName
                copyTextView.setOnClickListener {
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText("address", booking.street+booking.estate+booking.building)
                    //获取剪贴板管理器：
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    showToast("复制地址成功")
                }
                return
            }
        }
        bookingLocalMapView.visibility = View.GONE
    }

    private fun addMarker(){
        // New dates bind the detail again, so the marker drawn before goes first.
        aMap.clear()
        // Builds an 80dp view with the marker drawable as its background and turns it into the
        // marker icon. The 0.5 anchors centre that image on the listing's coordinates.
        val view = View(this)
        val params = ViewGroup.LayoutParams(dip(80), dip(80))
        view.layoutParams = params
        view.setBackgroundResource(R.drawable.map_marker)
        val options = MarkerOptions().icon(BitmapDescriptorFactory.fromView(view))
                .position(LatLng(booking.latitude!!, booking.longitude!!))
                .anchor(0.5f, 0.5f)
                .draggable(true)
        aMap.addMarker(options)
    }

    /**
     * Only the first landmark is shown. It joins that landmark's title and description after 距离.
     */
    private fun showDistance(info: DescInfo){
        bookingLocalTagList.text = "距离${info.title}${info.description}"
    }

    /**
     * Shows at most four enabled options, taken across facilities in order, with two per row at
     * half the screen width minus 40dp. Only options with value 1 are added and counted, and each
     * one also reveals the custom service view. With no enabled option, that view keeps its
     * existing visibility.
     */
    private fun bindServices(){
        houseServiceGridLayout.removeAllViews()
        val itemWidth = screenWidth() - dip(40)
        val marginWidth = itemWidth / 2
        var count = 0
        var isShow:Boolean = false
        for(facility in booking.facility!!){
            if(count < 4 ){
                    for (info in facility.options!!) {
                        if(count < 4) {
                            val view = layoutInflater.inflate(R.layout.ic_booking_service_item, null)
                            val layoutParams = view.findViewById<LinearLayout>(R.id.serviceItemView).layoutParams
                            layoutParams.width = marginWidth
                            view.findViewById<LinearLayout>(R.id.serviceItemView).setLayoutParams(layoutParams)
                            view.findViewById<TextView>(R.id.serviceNameTextView).text = info.show
                            if (info.value == 1) {
                                    houseServiceGridLayout.addView(view)
                                    count++
                                    isShow = true
                            }
                        }
                    }
            }
        }
        //  显示"定制服务"
        if(isShow == true)
            customServiceView.visibility = View.VISIBLE
    }
    /**
     * One card per facility, three per row, skipping the facility titled 客房服务. Each card lists
     * only its enabled options, prefixed with a check mark. A card whose options are all disabled
     * is not added.
     */
    private fun bindFacilities(){
        baseFacilityGridLayout.removeAllViews()
        val itemWidth = screenWidth()
        val marginWidth = itemWidth / 3
        for(facility in booking.facility!!) {
            Logger.debug("BookingDetailActivity", facility.title!!)
            if(facility.title != "客房服务") {
                val view = layoutInflater.inflate(R.layout.ic_booking_facility_item, null)
                val layoutParams = view.findViewById<LinearLayout>(R.id.facilityItemView).layoutParams
                layoutParams.width = marginWidth
                view.findViewById<LinearLayout>(R.id.facilityItemView).setLayoutParams(layoutParams)
                view.findViewById<TextView>(R.id.facilityNameTextView).text = facility.title
                var isShowFirst:Boolean = false
                for (info in facility.options!!) {
                    val viewChild = layoutInflater.inflate(R.layout.ic_booking_service_item, null)
                    viewChild.findViewById<TextView>(R.id.serviceNameTextView).textSize = 14f
                    if (info.value == 1) {
                        viewChild.findViewById<TextView>(R.id.serviceNameTextView).text = "\u2713 \ufe0e" + info.show
                        viewChild.findViewById<TextView>(R.id.serviceNameTextView).setTextColor(resources.getColor(R.color.basic_black))
                        view.findViewById<LinearLayout>(R.id.facilityItemListView).addView(viewChild)
                        isShowFirst = true
                    }
                }
                if(isShowFirst) {
                    baseFacilityGridLayout.addView(view)
                }
            }
        }
    }

    /**
     * Every house rule is shown, two per row. Rules with value 1 appear as plain text, and any
     * other value appears greyed and struck through.
     */
    private fun bindHouseRules(){
        checkRuleGridLayout.removeAllViews()
        val itemWidth = screenWidth()
        val marginWidth = itemWidth / 2
        for(info in booking.houseRules!!) {
            val view = layoutInflater.inflate(R.layout.ic_booking_service_item, null)
            val layoutParams = view.findViewById<LinearLayout>(R.id.serviceItemView).layoutParams
            layoutParams.width = marginWidth
            view.findViewById<LinearLayout>(R.id.serviceItemView).setLayoutParams(layoutParams)

            if (info.value == 1) {
                view.findViewById<TextView>(R.id.serviceNameTextView).text = info.show
            }else{
                view.findViewById<TextView>(R.id.serviceNameTextView).text = info.show
                view.findViewById<TextView>(R.id.serviceNameTextView).setTextColor(resources.getColor(R.color.gray_80))
                view.findViewById<TextView>(R.id.serviceNameTextView).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            }
            checkRuleGridLayout.addView(view)
        }
    }

    /**
     * 设置房源图片轮播
     */
    private fun setupBanner() {
        // Slides advance every 5000 milliseconds through booking.photos. BannerImageLoader draws
        // each one.
        bookingCoverPhotoSlider.setBannerStyle(2)
        bookingCoverPhotoSlider.setIndicatorGravity(7)
        //设置图片加载器
        bookingCoverPhotoSlider.setImageLoader(BannerImageLoader())
        bookingCoverPhotoSlider.setDelayTime(5000)
        bookingCoverPhotoSlider.setImages(booking.photos)
        bookingCoverPhotoSlider.start()
    }

    /**
     * Each element of the image list is cast to String and loaded with Glide. Tapping any slide
     * opens the album for bookingId.
     */
    inner  class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(this@BookingDetailActivity).load(path as String).into(imageView)

            imageView.setOnClickListener {
                val intent = Intent(this@BookingDetailActivity, BookingAlbumActivity::class.java)
                intent.putExtra(BundleKey.ID.name, bookingId)
                startActivity(intent)
            }
        }
    }

    /**
     * Handles returns from the login screen, which is always launched with request code 1236. The
     * result code picks the action that was waiting for login. The numbers 1, 2 and 3 match the
     * RESULT_CODE values sent when starting login for orders, bookmarking and contacting the host.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("BookingDetailActivity", "requestCode:$requestCode,resultCode:$resultCode")
        when(requestCode){
            1236 -> {
                when(resultCode){
                    2 -> {
                        /* 表明"收藏房源" */
                        val oldValue = booking.isBookmarked
                        var bookmarked = 0
                        if(oldValue != null && oldValue == 0){
                            bookmarked = 1
                        }
                        booking.isBookmarked = bookmarked
                        sendBookmark()
                    }
                    1 -> {
                        /* 表明"我的订单" */
                        openOrders()
                    }
                    3 -> {
                        /* 表明"联系房东" */
                        openChat()
                    }
                    else -> {

                    }
                }
            }
            else ->{

            }
        }
    }

    /**
     * Passes the whole current booking, as last loaded, to the orders screen.
     */
    private fun openOrders(){
        val intent = Intent(this@BookingDetailActivity, BookingOrdersActivity::class.java)
        intent.putExtra(BundleKey.BOOKING.name, booking)
        startActivity(intent)
    }

    /**
     * The map view's own lifecycle methods are driven from the activity's. These overrides,
     * together with the onCreate call, forward each event to it.
     */
    override fun onResume() {
        super.onResume()
        bookingLocalMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        bookingLocalMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        bookingLocalMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        bookingLocalMapView.onSaveInstanceState(outState)
    }

    /**
     * Starts a conversation about this listing. It carries the host, cover, names and the
     * currently chosen date texts, so the chat reflects any dates picked on this screen.
     */
    private fun openChat(){
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra(BundleKey.HOST_ID.name, booking.hostId as Serializable?)
        intent.putExtra(BundleKey.COVER.name, booking.coverPhoto)
        intent.putExtra(BundleKey.HOST_NAME.name, booking.hostName)
        intent.putExtra(BundleKey.BOOKING_ID.name, booking.bookingId as Serializable?)
        intent.putExtra(BundleKey.BOOKING_NAME.name, booking.name)
        intent.putExtra(BundleKey.CHECK_IN_DATE.name, checkInDateText)
        intent.putExtra(BundleKey.CHECK_OUT_DATE.name, checkOutDateText)
        intent.putExtra(BundleKey.CONVERSATION_INIT_REASON.name, ConversationInitReason.GUEST_CONTACT_HOST_ABOUT_BOOKING.name)
        startActivity(intent)
    }
}
