/*
 * Runs the order form for one listing: it reads a Booking from the launching intent, fills in the
 * listing, price, fee and cancel-policy views, and keeps two request objects, couponRequest and
 * bookingOrdersRequest, in step with the chosen dates and guest count. A change of dates or guests
 * goes through updateGuestCount, which recomputes the extra-person fee and calls fetchDiscounts.
 * The quote that comes back replaces estimatePriceDetail, and refreshDiscountViews then redraws
 * coupons, totals and date labels. Coupon picks and identity edits return through onActivityResult
 * under one request code and are split by result code. The listing calendar is fetched once and
 * split into months for the date picker. Submitting needs an auth record with an ID card number;
 * it posts bookingOrdersRequest and then opens either payment or the orders list.
 */
package com.norvomex.guest.ui.orders

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.data.network.model.OrdersCoupon
import com.norvomex.guest.data.network.model.OrdersEstimatePriceDetail
import com.norvomex.guest.data.network.model.UserAuthInfo
import com.norvomex.guest.data.network.request.BookingOrdersCouponRequest
import com.norvomex.guest.data.network.request.BookingOrdersRequest
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.my.auth.EditUserAuthActivity
import com.norvomex.guest.ui.my.orders.MyOrdersActivity
import com.norvomex.guest.ui.my.orders.PayActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.extensions.getChineseWeekday
import com.norvomex.module.base.format.DateUtil
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.BookingCalendar

import kotlinx.android.synthetic.main.activity_orders.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * Must be started with a Booking parcelable under BundleKey.BOOKING, because initViews reads it
 * first and onCreate needs a non-null bookingId.
 */
class BookingOrdersActivity : BaseActivity() {

    companion object {

    }

    private lateinit var titleBarFragment: TitleBarFragment

    private lateinit var booking: Booking

    /**
     * Upper bound for guestCount, set in initViews to personCapacity plus extraPersonCapacity;
     * e.g. a capacity of 4 with 2 extra allows 6 guests.
     */
    private var maxGuests: Int = 0

    /**
     * Null until fetchUserAuth succeeds or the identity editor returns result code 1; the submit
     * button refuses to post while it is null or its ID card number is empty.
     */
    private var userAuthInfo: UserAuthInfo? = null

    /**
     * Picked from the latest quote's coupons list in refreshDiscountViews and copied into
     * bookingOrdersRequest.coupon at submit; set to null when the quote has no positive couponId.
     */
    private var platformCoupon: OrdersCoupon? = null

    /**
     * Picked from the latest quote's discounts list by hostDiscountType in refreshDiscountViews
     * and sent as bookingOrdersRequest.discount; set to null when the quote has no positive
     * hostDiscountType.
     */
    private var hostCoupon: OrdersCoupon? = null

    /**
     * Latest price quote, either fetched by fetchDiscounts or handed back by the coupon list; the
     * travel-credit watcher, the fee toggle and the submit button all check isInitialized because
     * nothing sets it before the first quote arrives.
     */
    private lateinit var estimatePriceDetail: OrdersEstimatePriceDetail

    /**
     * Holds the last calculateExtraFee result for refreshFeeDetailList, so the breakdown shows the
     * fee from the most recent guest or date change.
     */
    private var extraFeeTotal: Long = 0

    /**
     * Guests beyond personCapacity, recomputed on every guest or date change.
     */
    private var extraPersonCount: Int = 0

    /**
     * Replaced by a new instance on each tap of the date row, so it carries the current month
     * calendars and selected range; bindMonthCalendar must run after each replacement so the new
     * instance reports back.
     */
    private lateinit var monthCalendarFragment: MonthCalendarFragment

    /**
     * Body of the submit call; its dates, nights and guest count are written alongside
     * couponRequest so the submitted order matches the last quote.
     */
    private var bookingOrdersRequest = BookingOrdersRequest()

    /**
     * Query for the discounts call and the state handed to the coupon list; onActivityResult can
     * replace the whole object with the one the coupon list returns, and later quotes and date
     * labels then read from that object.
     */
    private var couponRequest = BookingOrdersCouponRequest()

    /**
     * Starts at 1 to match the numberOfGuests of 1 written to both requests in initViews; the plus
     * and minus buttons keep it within 1..maxGuests.
     */
    private var guestCount: Int = 1

    /**
     * Month-by-month calendar built by applyBookingCalendar; it stays empty until the calendar
     * call returns, so a picker opened before that is given an empty list.
     */
    val bookingCalendars = ArrayList<BookingCalendar>()

    /**
     * initViews must run first because it assigns booking, which fetchBookingCalendar's argument
     * and the couponRequest fields used by fetchDiscounts both depend on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders)

        initViews()

        // The first quote is requested with one guest and the booking's own dates.
        fetchDiscounts()
        fetchBookingCalendar(booking.bookingId!!)
    }

    private fun initViews() {

        booking = intent.getParcelableExtra(BundleKey.BOOKING.name)

        titleBarFragment =
            supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel("订单填写")
        titleBarFragment.showLeftButton()

        // 订单类型
        // 【即时预定】提交预订；
        // 【非即时预定】提交申请；
        if (booking.instantBook != null && booking.instantBook == 1) {
            submitOrderBtnLabel.text = "提交预订"
        } else {
            submitOrderBtnLabel.text = "提交申请"
        }

        // 设置优惠接口请求参数
        couponRequest.bookingId = booking.bookingId
        couponRequest.nights = booking.nights
        couponRequest.checkInDate = booking.checkInDate
        couponRequest.checkOutDate = booking.checkOutDate
        // checkIn and checkOut hold Date forms of the same yyyy-MM-dd strings; the date picker is
        // seeded from the Date fields while the labels read the string fields, so both must change
        // together, as onDatesChosen does.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
        if (!booking.checkInDate.isNullOrEmpty()) {
            couponRequest.checkIn = dateFormatter.parse(booking.checkInDate)
        }
        if (!booking.checkOutDate.isNullOrEmpty()) {
            couponRequest.checkOut = dateFormatter.parse(booking.checkOutDate)
        }
        // Both requests start at one guest to match guestCount's starting value.
        couponRequest.numberOfGuests = 1

        // 设置订单接口请求参数
        bookingOrdersRequest.bookingId = booking.bookingId
        bookingOrdersRequest.checkInDate = booking.checkInDate
        bookingOrdersRequest.checkOutDate = booking.checkOutDate
        bookingOrdersRequest.cancellationPolicy = booking.cancelPolicy
        bookingOrdersRequest.nights = booking.nights
        bookingOrdersRequest.numberOfGuests = 1

        // Reads couponRequest's date strings and nights, so it must run after they are copied
        // above.
        updateDateLabels()

        // 主图
        if (booking.coverPhoto != null && !booking.coverPhoto.isNullOrEmpty()) {
            Glide.with(this)
                .load(booking.coverPhoto)
                .into(cover)
        }

        // 房源名称
        name.text = booking.name
        // 房源评分
        score.text = booking.reviewScore.toString()
        // 房源最多房客人数
        maxGuests = booking.personCapacity!! + booking.extraPersonCapacity
        // 入住天数
        nightTotalTextView.text = booking.nights.toString() + "晚"

        // 额外加价描述
        if (booking.extraPersonCapacity > 0 && booking.priceForExtraPerson > 0) {
            // Shown only when the listing allows extra people and charges for them; the text uses
            // personCapacity as the threshold above which the per-person, per-night price applies.
            plusMoneyDescTextView.visibility = View.VISIBLE
            plusMoneyDescTextView.text = "超出 ${booking.personCapacity} 人加收 ${PriceFormatter.formatPrice(booking.priceForExtraPerson)}元/人/晚"
        }

        // 预计支付
        payMoneyTextView.text =
            "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(booking.totalPrice)}"

        // 总优惠
        discountMoneyTextView.text =
            "已优惠${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(booking.totalPriceIgnoreSaving - booking.totalPrice)}"

        // 额外加价
        plusPriceTextView.text = "${getString(R.string.label_rmb)}0"

        // 清洁费
        if (booking.cleanupFee != null && booking.cleanupFee!! > 0) {
            // Cleanup fee and security deposit rows appear only for positive amounts; otherwise
            // they keep the visibility the layout gives them.
            clearPriceView.visibility = View.VISIBLE
            clearPriceTextView.text =
                "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(booking.cleanupFee!!)}"
        }

        // 安全保证金
        if (booking.securityDeposit != null && booking.securityDeposit!! > 0) {
            securityDepositView.visibility = View.VISIBLE
            securityDepositTextView.text =
                "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(booking.securityDeposit!!)}"
        }

        // 取消政策
        when (booking.cancelPolicy) {
            // cancelPolicy is matched against the Strictness values to pick entry 0, 1 or 2 of
            // cancel_policy_tips; any other value leaves the label as the layout set it.
            Booking.Companion.Strictness.LOOSE.value -> {
                backBookPolicyTextView.text =
                    "宽松: ${resources.getStringArray(R.array.cancel_policy_tips)[0]}"
            }
            Booking.Companion.Strictness.MEDIUM.value -> {
                backBookPolicyTextView.text =
                    "适中: ${resources.getStringArray(R.array.cancel_policy_tips)[1]}"
            }
            Booking.Companion.Strictness.STRICT.value -> {
                backBookPolicyTextView.text =
                    "严格: ${resources.getStringArray(R.array.cancel_policy_tips)[2]}"
            }
        }

        // 预订人信息
        if (getBaseApp().isLoggedIn()) {
            // 已登录, 请求接口获取用户认证信息
            fetchUserAuth()
        } else {
            // A guest who is not logged in sees a prompt instead, and userAuthInfo stays null, so
            // submit is refused until the editor returns an auth record.
            bookingInfoTextView.text = "请填写>"
        }
        // 监听点击编辑用户认证信息
        editAuthButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val intent = Intent(this@BookingOrdersActivity, EditUserAuthActivity::class.java)
                // All three launches from this screen use request code 7878; the value 1 passed
                // under RESULT_CODE matches the onActivityResult branch that reads an auth record.
                intent.putExtra(BundleKey.RESULT_CODE.name, 1)
                startActivityForResult(intent, 7878)
            }

        })

        // 旅游基金
        travelSavingEdit.addTextChangedListener(object : TextWatcher {
            // Caps the typed amount at the quote's travelCreditSavings, which counts as 0 before
            // any quote; e.g. with a cap of 50, typing 80 rewrites the field to 50, and that
            // setText fires this watcher again, where 50 passes.
            override fun afterTextChanged(s: Editable?) {
                val travelCreditSavings = if (::estimatePriceDetail.isInitialized) estimatePriceDetail.travelCreditSavings ?: 0 else 0

                val chars = s?.toString()?.trim()
                if (chars!!.length > 0) {
                    val value = chars.toInt()
                    if (value > travelCreditSavings!!) {
                        travelSavingEdit.setText(travelCreditSavings.toString())
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // + 入住人数
        plus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap moves guestCount by one within 1..maxGuests; updateGuestCount then
                // recalculates the extra fee and asks for a new quote.
                if (guestCount < maxGuests) {
                    guestCount++

                    updateGuestCount()
                } else {
                    showToast("最多可以入住${maxGuests}人")
                }
            }
        })

        // - 入住人数
        minus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // At one guest the minus button does nothing and shows no message.
                if (guestCount > 1) {
                    guestCount--

                    updateGuestCount()
                }
            }
        })

        // 选择平台优惠券
        selectPlatformDiscountBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BookingOrdersActivity, CouponListActivity::class.java)
                // Type 1 lists platform coupons; the current couponRequest is passed under OBJECT,
                // and the value 2 under RESULT_CODE matches the onActivityResult branch that reads
                // back a quote and a couponRequest.
                intent.putExtra(BundleKey.TYPE.name, 1)
                intent.putExtra(BundleKey.OBJECT.name, couponRequest as Parcelable)
                intent.putExtra(BundleKey.RESULT_CODE.name, 2)
                startActivityForResult(intent, 7878)
            }

        })

        // 选择房东优惠券
        selectedHostDiscountBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@BookingOrdersActivity, CouponListActivity::class.java)
                // Type 2 lists host discounts; the value 3 under RESULT_CODE matches the
                // onActivityResult branch for host discounts.
                intent.putExtra(BundleKey.TYPE.name, 2)
                intent.putExtra(BundleKey.OBJECT.name, couponRequest as Parcelable)
                intent.putExtra(BundleKey.RESULT_CODE.name, 3)
                startActivityForResult(intent, 7878)
            }
        })

        // 入住日期选择
        checkDateLinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new picker is built on each tap from the listing's month calendars and the
                // currently selected Dates, replacing the one created at the end of initViews.
                monthCalendarFragment =
                    MonthCalendarFragment.newInstance(
                        bookingCalendars,
                        checkInDate = couponRequest.checkIn,
                        checkOutDate = couponRequest.checkOut
                    )
                bindMonthCalendar()
                monthCalendarFragment.show(supportFragmentManager, MonthCalendarFragment.TAG)
            }
        })

        // 查看费用详情列表点击
        viewFeeDetailBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles the fee breakdown; opening is skipped until a quote exists, because
                // refreshFeeDetailList reads estimatePriceDetail.
                if (feeDetailView.isShown) {
                    feeDetailView.visibility = View.GONE
                    // The up arrow marks the breakdown as closed and the down arrow marks it as
                    // open.
                    payMoneyTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.vector_arrow_up,
                        0
                    )
                } else if (::estimatePriceDetail.isInitialized) {
                    refreshFeeDetailList()

                    feeDetailView.visibility = View.VISIBLE
                    payMoneyTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.vector_arrow_down,
                        0
                    )
                }
            }
        })

        // 费用列表background点击
        feeDetailView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the backdrop closes the breakdown the same way the toggle does.
                feeDetailView.visibility = View.GONE
                payMoneyTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.vector_arrow_up,
                    0
                )
            }
        })

        // 提交订单点击
        submitOrderBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (userAuthInfo != null && !userAuthInfo!!.idCardNumber.isNullOrEmpty()) {
                    // The price comes from the latest quote, so it reflects the current dates,
                    // guests and coupons. Without a quote it is the booking's price shown since start.
                    bookingOrdersRequest.price = if (::estimatePriceDetail.isInitialized) estimatePriceDetail.price else booking.totalPrice
                    bookingOrdersRequest.guestName = userAuthInfo!!.truename
                    bookingOrdersRequest.idCardNumber = userAuthInfo!!.idCardNumber
                    // The cancel policy is written again at submit from the booking itself.
                    bookingOrdersRequest.cancellationPolicy = booking.cancelPolicy

                    // Coupon fields are set only when a selection exists. An earlier value is
                    // cleared otherwise.
                    if (platformCoupon != null) {
                        bookingOrdersRequest.coupon = platformCoupon
                    } else {
                        bookingOrdersRequest.coupon = null
                    }
                    if (hostCoupon != null) {
                        bookingOrdersRequest.discount = hostCoupon
                    } else {
                        bookingOrdersRequest.discount = null
                    }

                    Logger.debug(
                        "BookingOrdersActivity",
                        "订单参数:${Gson().toJson(bookingOrdersRequest)}"
                    )

                    submitReservation()
                } else {
                    // Reached for a guest who is not logged in, a failed auth fetch, or a record
                    // without an ID card number.
                    showToast("请填写预订人信息")
                }
            }
        })


        // 房客入住日期选择器
        monthCalendarFragment = MonthCalendarFragment.newInstance(
            getBaseApp().getCalendarData()
        )
        // The first picker uses the app-wide calendar data with no selected range; the date row
        // replaces it with a listing-specific one before anything is shown.
        bindMonthCalendar()
    }

    /**
     * 更新房客人数
     */
    fun updateGuestCount() {
        Logger.debug("BookingOrdersActivity", "入住人数:${guestCount}")

        // 额外人数
        extraPersonCount = if (guestCount > booking.personCapacity!!) {
            // e.g. a capacity of 2 with 5 guests gives 3 extra people; at or below capacity the
            // count is 0.
            guestCount - booking.personCapacity!!
        } else {
            0
        }

        // 额外费用
        val extraFee = calculateExtraFee(extraPersonCount)
        // The extra-fee row appears only when the fee is positive.
        plusFeeView.visibility = if (extraFee > 0) View.VISIBLE else View.GONE
        plusPriceTextView.text = "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(
            extraFee
        )}"

        // 优惠参数
        couponRequest.numberOfGuests = guestCount
        // 订单参数
        bookingOrdersRequest.numberOfGuests = guestCount
        // 入住人数
        guestCountView.text = "${guestCount}位房客"

        // Every guest or date change ends in a new quote; fetchDiscounts shows a loading indicator
        // and, on success, refreshDiscountViews redraws.
        fetchDiscounts()
    }

    /**
     * 绑定日历选择回掉
     */
    fun bindMonthCalendar() {
        // The listener writes the chosen range into couponRequest first and copies the strings
        // into bookingOrdersRequest, so the quote and the order use the same dates.
        monthCalendarFragment.setListener(object : MonthCalendarFragment.DateRangeListener {

            override fun onDatesChosen(checkInDate: Date, checkOutDate: Date) {
                couponRequest.checkIn = checkInDate
                couponRequest.checkOut = checkOutDate
                // The string forms use yyyy-MM-dd, the same pattern that initViews and
                // updateDateLabels parse.
                couponRequest.checkInDate = DateUtil.formatDate(checkInDate, "yyyy-MM-dd")
                couponRequest.checkOutDate = DateUtil.formatDate(checkOutDate, "yyyy-MM-dd")
                bookingOrdersRequest.checkInDate = couponRequest.checkInDate
                bookingOrdersRequest.checkOutDate = couponRequest.checkOutDate

                // 天数
                val days = ((checkOutDate.time - checkInDate.time) / MonthCalendarFragment.ONE_DAY_MILLIS).toInt()
                // Nights is the millisecond span divided by ONE_DAY_MILLIS and truncated; e.g.
                // midnight on the 10th to midnight on the 13th gives 3. Math.abs keeps the count
                // positive if the dates arrive reversed.
                couponRequest.nights = Math.abs(days)
                // Must be set before updateGuestCount runs below, because calculateExtraFee
                // multiplies by bookingOrdersRequest.nights.
                bookingOrdersRequest.nights = couponRequest.nights

                updateDateLabels()

                // 重新获取折扣价格
                updateGuestCount()

                // 清除所有选择状态
                monthCalendarFragment.dismiss()
            }

        })
    }

    /**
     * 计算额外费用
     */
    private fun calculateExtraFee(extraPersonCount: Int): Long {
        // Charges per extra person per night: e.g. a price of 100 with 2 extra people over 3
        // nights gives 600. The result is also kept in extraFeeTotal for the fee breakdown.
        extraFeeTotal = booking.priceForExtraPerson * extraPersonCount * bookingOrdersRequest.nights!!
        return extraFeeTotal
    }

    /**
     * 获取登录用户认证信息
     */
    private fun fetchUserAuth() {
        // Called from initViews only for logged-in users; a code of 200 in the JSON body counts as
        // success, and any other code shows the server's message.
        AndroidNetworking.get("https://booking.example/account/certification")
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug("BookingOrdersActivity", "接口返回:${response.toString()}")
                    hideLoading()

                    if (response.optInt("code") == 200) {
                        val result = response.optJSONObject("result")

                        // Replaces userAuthInfo and redraws the card; submit still checks the ID
                        // card number separately.
                        userAuthInfo = UserAuthInfo.fromJson(result)

                        showUserAuthInfo()
                    } else {
                        val errorMessage = response.optString("message")
                        showToast(errorMessage)
                    }
                }

                override fun onError(error: com.androidnetworking.error.ANError) {
                    hideLoading()

                    Logger.error(
                        "BookingOrdersActivity",
                        "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                error.errorBody
                    )

                    // A network failure shows a generic hint and leaves userAuthInfo as it was.
                    val errorMessage = getString(R.string.network_error_hint)
                    showToast(errorMessage)
                }

            })
    }

    /**
     * 用户身份全部信息完善后, 提交预订
     */
    private fun submitReservation() {
        // The loading indicator stays up until a response or an error arrives.
        showLoading()

        AndroidNetworking.post("https://booking.example/guest/reservation/submit")
            .addBodyParameter(bookingOrdersRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug("BookingOrdersActivity", "接口返回:${response.toString()}")
                    hideLoading()

                    // Success is judged by the body's code field, not the HTTP status; any other
                    // code shows the server message and keeps the form open.
                    if (response.optInt("code") == 200) {
                        val result = response.optJSONObject("result")
                        showToast("提交成功")

                        // 如果即时预定，则进入支付页
                        if (booking.instantBook != null && booking.instantBook == 1) {
                            // For an instant booking the result is turned into Orders and handed
                            // to the payment screen; otherwise the orders list opens. In both
                            // cases this screen finishes.
                            val orders = Orders.fromJson(result)
                            val intent = Intent(this@BookingOrdersActivity, PayActivity::class.java)
                            intent.putExtra(BundleKey.ORDERS.name, orders as Parcelable)
                            startActivity(intent)
                            finish()
                        } else {
                            // 非即时预定, 进入订单列表页
                            val intent = Intent(this@BookingOrdersActivity, MyOrdersActivity::class.java)
                            startActivity(intent)
                        }

                        finish()
                    } else {
                        val errorMessage = response.optString("message")
                        showToast(errorMessage)
                    }
                }

                override fun onError(error: com.androidnetworking.error.ANError) {
                    hideLoading()

                    Logger.error(
                        "BookingOrdersActivity",
                        "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                error.errorBody
                    )

                    val errorMessage = getString(R.string.network_error_hint)
                    showToast(errorMessage)
                }
            })
    }

    /**
     * 显示用户认证信息
     */
    private fun showUserAuthInfo() {
        userNameValue.text = userAuthInfo!!.truename.toString()
        userPhoneValue.text = userAuthInfo!!.phone.toString()
        userIDValue.text = userAuthInfo!!.idCardNumber.orEmpty()
        bookUserInfoView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the prompt's space in the layout while the filled card
        // is shown.
        bookingInfoTextView.visibility = View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.debug(
            "BookingOrdersActivity",
            "requestCode:${requestCode}, resultCode:${resultCode}"
        )

        // The child's resultCode picks the branch: 1 for an auth record, 2 for a platform coupon,
        // 3 for a host discount; any other code is ignored.
        if (requestCode == 7878) {
            when (resultCode) {
                1 -> {
                    userAuthInfo =
                        data!!.getParcelableExtra(BundleKey.OBJECT.name)
                    showUserAuthInfo()
                }
                2 -> {
                    // Coupon results replace both the quote and the whole couponRequest, so
                    // couponRequest's dates and guest count now come from the returned object,
                    // while bookingOrdersRequest keeps its own copies.
                    estimatePriceDetail =
                        data!!.getParcelableExtra(BundleKey.OBJECT.name)
                    couponRequest =
                        data.getParcelableExtra(BundleKey.OBJECT2.name)

                    Logger.debug("BookingOrdersActivity", "已选定的平台优惠券ID:${couponRequest.couponId}")

                    // The redraw goes through a Handler bound to the main looper, so it runs after
                    // onActivityResult returns rather than inside it.
                    platformDiscountHandler.sendEmptyMessage(0)
                }
                3 -> {
                    estimatePriceDetail =
                        data!!.getParcelableExtra(BundleKey.OBJECT.name)
                    couponRequest =
                        data.getParcelableExtra(BundleKey.OBJECT2.name)

                    Logger.debug("BookingOrdersActivity", "已选定的房东优惠类型:${couponRequest.discountType}")

                    // Same deferred redraw as the platform branch, through its own handler.
                    hostDiscountHandler.sendEmptyMessage(0)
                }
            }
        }
    }

    /**
     * 获取优惠价格
     */
    private fun fetchDiscounts() {
        showLoading()

        Logger.debug(
            "BookingOrdersActivity",
            "计算优惠价格参数:${Gson().toJson(couponRequest)}"
        )
        // couponRequest's fields are sent as query parameters; a successful reply replaces
        // estimatePriceDetail and redraws the price views.
        AndroidNetworking.get("https://booking.example/guest/reservation/discounts")
            .addQueryParameter(couponRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    hideLoading()

                    Logger.debug("CouponListActivity", "接口返回:${response.toString()}")

                    if (response.optInt("code") == 200) {
                        val result = response.optJSONObject("result")

                        // A reply that is not code 200 leaves the previous quote in place.
                        estimatePriceDetail = OrdersEstimatePriceDetail.fromJson(result)

                        refreshDiscountViews()

                    } else {
                        val errorMessage = response.optString("message")
                        showToast(errorMessage)
                    }
                }

                override fun onError(error: com.androidnetworking.error.ANError) {
                    hideLoading()

                    Logger.error(
                        "CouponListActivity",
                        "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                error.errorBody
                    )

                    val errorMessage = getString(R.string.network_error_hint)
                    showToast(errorMessage)
                }

            })
    }

    /**
     * 更新订单入离时间标签
     */
    private fun updateDateLabels() {
        // Reads only couponRequest, so after a coupon result its dates come from the returned
        // object; both date strings must be non-empty yyyy-MM-dd values.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd")
        checkInDateTextView.text = DateUtil.formatDate(
            dateFormatter.parse(
                couponRequest.checkInDate
            ),
            "M月d日"
        )

        val checkin = DateUtil.parseDate(couponRequest.checkInDate, "yyyy-MM-dd")

        val calendar = Calendar.getInstance()
        calendar.time = checkin

        // One Calendar is reused: set to check-in for the first weekday label, then to check-out
        // for the second.
        checkInWeekDayTextView.text = calendar.getChineseWeekday()

        calendar.time = DateUtil.parseDate(couponRequest.checkOutDate, "yyyy-MM-dd")
        checkOutWeekDayTextView.text = calendar.getChineseWeekday()
        checkOutDateTextView.text =
            DateUtil.formatDate(dateFormatter.parse(couponRequest.checkOutDate), "M月d日")
        // The nights label follows couponRequest.nights, which onDatesChosen recomputes.
        nightTotalTextView.text = "%d晚".format(couponRequest.nights)
    }

    /**
     * 更新费用显示相关标签
     */
    private fun refreshDiscountViews() {

        // A positive couponId means the quote applied a platform coupon; it is copied into
        // couponRequest so the next quote keeps it, and the entry of coupons with the same id
        // becomes platformCoupon, the last one if several match.
        if (estimatePriceDetail.couponId != null && estimatePriceDetail.couponId!! > 0) {
            couponRequest.couponId = estimatePriceDetail.couponId

            estimatePriceDetail.coupons!!.forEach { c ->
                if (c.couponId == estimatePriceDetail.couponId) {
                    platformCoupon = c
                }
            }

            platformDiscountInfoView.visibility = View.VISIBLE
            platformDiscountMoneyTextView.textSize = 16f
            platformDiscountMoneyTextView.setTextColor(resources.getColor(R.color.colorPrimary))
            platformDiscountDescTextView.text = platformCoupon!!.description
            // The validity dates are parsed as yyyy-MM-dd HH:mm:ss and shown as dates only.
            platformDiscountLimitDateTextView.text =
                "有效期:${DateUtil.formatDate(
                    DateUtil.parseDate(
                        platformCoupon!!.activeDate,
                        "yyyy-MM-dd HH:mm:ss"
                    ), "yyyy-MM-dd"
                )} 至 ${DateUtil.formatDate(
                    DateUtil.parseDate(
                        platformCoupon!!.expiresAfter,
                        "yyyy-MM-dd HH:mm:ss"
                    ), "yyyy-MM-dd"
                )}"
            platformDiscountMoneyTextView.text =
                "-${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(platformCoupon!!.value!!)}"
        } else {
            // With no platform coupon the selection is cleared, so submit sends a null coupon, and
            // the amount shows a grey placeholder in a larger font.
            platformCoupon = null
            platformDiscountInfoView.visibility = View.GONE
            platformDiscountMoneyTextView.textSize = 14f
            platformDiscountMoneyTextView.setTextColor(resources.getColor(R.color.gray_xa9))
            platformDiscountMoneyTextView.text = "暂无"
        }

        // A positive hostDiscountType means a host discount applies; it is copied into
        // couponRequest, and the entry of discounts with the same type becomes hostCoupon.
        if (estimatePriceDetail.hostDiscountType != null && estimatePriceDetail.hostDiscountType!! > 0) {
            couponRequest.discountType = estimatePriceDetail.hostDiscountType

            estimatePriceDetail.discounts!!.forEach { c ->
                if (c.hostDiscountType == estimatePriceDetail.hostDiscountType) {
                    hostCoupon = c
                }
            }

            hostDiscountMoneyTextView.textSize = 12f
            hostDiscountMoneyTextView.setTextColor(resources.getColor(R.color.main_red))
            hostDiscountDescTextView.text = hostCoupon!!.title
            hostDiscountDescTextView.visibility = View.VISIBLE
            hostDiscountMoneyTextView.text =
                "-${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(hostCoupon!!.value!!)}"
        } else {
            // With no host discount the selection is cleared, so submit sends a null discount.
            hostCoupon = null
            hostDiscountDescTextView.visibility = View.GONE
            hostDiscountMoneyTextView.textSize = 14f
            hostDiscountMoneyTextView.setTextColor(resources.getColor(R.color.gray_xa9))
            hostDiscountMoneyTextView.text = "暂无"
        }

        // The date labels are redrawn here because a coupon result may have replaced
        // couponRequest.
        updateDateLabels()

        basePriceTextView.text =
            "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(estimatePriceDetail.basePrice!!)}"
        // The nights shown beside the average price come from the quote, not from couponRequest.
        averagePrice.text =
            "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(estimatePriceDetail.averagePrice!!)}x${estimatePriceDetail.nights}晚"
        // From here on, the pay and savings labels show the quote instead of the booking's own
        // totals set in initViews.
        payMoneyTextView.text =
            "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(estimatePriceDetail.price!!)}"
        discountMoneyTextView.text =
            "已优惠${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(estimatePriceDetail.totalSaving!!)}"
    }

    /**
     * 刷新费用详细列表
     */
    private fun refreshFeeDetailList() {
        // The list is rebuilt from scratch each time the breakdown opens, so it reflects the
        // current quote; each basePriceDetail entry adds one row with its nightly price times
        // nights and the row's total.
        houseFeeDetailListView.removeAllViews()

        estimatePriceDetail.basePriceDetail!!.forEach { basePriceDetail ->
            val child = layoutInflater.inflate(R.layout.ic_fee_item, null)
            val feeDescTextView = child.findViewById<TextView>(R.id.feeDescTextView)
            feeDescTextView.text =
                PriceFormatter.formatPrice(basePriceDetail.price!!) + "元x${basePriceDetail.nights}晚"
            val feeTextView = child.findViewById<TextView>(R.id.feeTextView)
            feeTextView.text = "¥${PriceFormatter.formatPrice(basePriceDetail.priceOfNights!!)}"

            houseFeeDetailListView.addView(child)
        }

        // extraFeeTotal is only updated by calculateExtraFee, which runs when the guest count
        // or the dates change.
        if (extraFeeTotal > 0) {
            plusFee2View.visibility = View.VISIBLE
            plusFeeTextView.text = "¥${PriceFormatter.formatPrice(extraFeeTotal)}"
        } else {
            plusFee2View.visibility = View.GONE
        }

        if (estimatePriceDetail.cleanupFee!! > 0) {
            clearPrice2View.visibility = View.VISIBLE
            clearPrice2TextView.text = "¥${PriceFormatter.formatPrice(estimatePriceDetail.cleanupFee!!)}"
        } else {
            clearPrice2View.visibility = View.GONE
        }

        // Coupon and host savings are shown with a minus sign because they lower the total.
        if (estimatePriceDetail.couponSavings > 0) {
            couponFeeView.visibility = View.VISIBLE
            couponFeeTextView.text = "-¥${PriceFormatter.formatPrice(estimatePriceDetail.couponSavings)}"
        } else {
            couponFeeView.visibility = View.GONE
        }

        if (estimatePriceDetail.hostSourceSavings > 0) {
            hostDiscountView.visibility = View.VISIBLE
            hostDiscountTextView.text =
                "-¥${PriceFormatter.formatPrice(estimatePriceDetail.hostSourceSavings)}"
        } else {
            hostDiscountView.visibility = View.GONE
        }

        if (estimatePriceDetail.travelCreditSavings!! > 0) {
            travelSaving2View.visibility = View.VISIBLE
            travelSaving2TextView.text = "-¥${PriceFormatter.formatPrice(estimatePriceDetail.travelCreditSavings!!.toLong())}"
        } else {
            travelSaving2View.visibility = View.GONE
        }

        // The security deposit is the only row here that also tolerates a null amount.
        if (estimatePriceDetail.securityDeposit != null && estimatePriceDetail.securityDeposit!! > 0) {
            securityDeposit2View.visibility = View.VISIBLE
            securityDeposit2TextView.text = "¥${PriceFormatter.formatPrice(estimatePriceDetail.securityDeposit!!.toLong())}"
        } else {
            securityDeposit2View.visibility = View.GONE
        }

    }

    /**
     * 平台优惠选定后的更新优惠金额价格
     */
    private val platformDiscountHandler = object : Handler() {
        // Redraws the price views for result code 2 after the quote and couponRequest have been
        // replaced.
        override fun handleMessage(msg: Message?) {
            refreshDiscountViews()
        }
    }

    /**
     * 房东优惠选定后的更新优惠金额价格
     */
    private val hostDiscountHandler = object : Handler() {
        // Redraws the price views for result code 3, in the same way as the platform handler.
        override fun handleMessage(msg: Message?) {
            refreshDiscountViews()
        }
    }

    /**
     * 获取房源订房日历
     */
    private fun fetchBookingCalendar(bookingId: Int) {
        // Called once, from onCreate, and shows no loading indicator; a code-200 reply's result is
        // parsed with Gson into one BookingCalendar covering all days, which applyBookingCalendar
        // then splits by month.
        AndroidNetworking.get("https://booking.example/guest/bookingCalendar/$bookingId")
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Logger.debug("BookingOrdersActivity", "接口返回:${response.toString()}")

                    if (response.optInt("code") == 200) {
                        val result = response.getJSONObject("result")
                        if (result != null) {
                            val bookingCalendar = Gson().fromJson(
                                result.toString(),
                                BookingCalendar::class.java
                            )
                            applyBookingCalendar(bookingCalendar)
                        }
                    } else {
                        val errorMessage = response.optString("message")
                        showToast(errorMessage)
                    }
                }

                override fun onError(error: com.androidnetworking.error.ANError) {

                    Logger.error(
                        "BookingOrdersActivity",
                        "接口错误:\n" +
                                "error code:${error.errorCode}\n" +
                                "error body:\n" +
                                error.errorBody
                    )

                    val errorMessage = getString(R.string.network_error_hint)
                    showToast(errorMessage)
                }

            })
    }

    /**
     * 按月份拆分订房日历
     */
    fun applyBookingCalendar(bookingCalendar: BookingCalendar) {
        // Walks the days in order and starts a new month bucket whenever day.month differs from
        // the current bucket's month, so a month that reappears later gets a second bucket; e.g.
        // Jan 30, Jan 31, Feb 1 give two buckets. An empty or null days list adds nothing.
        if (bookingCalendar.days != null && bookingCalendar.days!!.size > 0){
            var mCurrentMonth: BookingCalendar? = null
            for (day in bookingCalendar.days!!) {
                // Each day's bgLocation is reset to -1 before it is placed in a bucket.
                day.bgLocation = -1

                // Days whose dateType is 1 have their price removed.
                if (day.dateType != null && day.dateType == 1){
                    day.price = null
                }
                // Called before day.month and day.year are read below.
                day.initYearMonth()

                if (mCurrentMonth == null ||
                    mCurrentMonth.month != day.month
                ) {
                    // Each new bucket copies name and today from the full calendar and takes its
                    // month and year from the first day placed in it.
                    mCurrentMonth = BookingCalendar(
                        name = bookingCalendar.name,
                        today = bookingCalendar.today,
                        month = day.month,
                        year = day.year
                    )
                    bookingCalendars.add(mCurrentMonth)
                    // A new bucket's days may start null, so the list is created before the first
                    // add.
                    if (mCurrentMonth.days == null) {
                        mCurrentMonth.days = ArrayList()
                    }
                }

                mCurrentMonth.days!!.add(day)
            }
        }

        // Logs the whole split calendar as JSON.
        Logger.debug("BookingOrdersActivity", Gson().toJson(bookingCalendars).toString())
    }
}
