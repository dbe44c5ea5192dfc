/*
 * Shows one guest reservation fetched by ID and offers actions that depend on its status. onCreate
 * injects routed fields, sets the layout, starts the map view and wires the contact, host-page and
 * payment-detail buttons. The data itself is loaded in onResume: loadOrder fetches JSON, parses it
 * into the shared orders field, and calls bindOrder to fill the views, the map, the payment list
 * and the bottom toolbar. Because orders is lateinit, every click handler that reads it needs a
 * successful load first. Cancelling and sharing make their own requests; a successful cancel
 * reloads the order and broadcasts a list refresh.
 */
package com.norvomex.guest.ui.my.orders

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.androidnetworking.AndroidNetworking
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.data.network.model.Orders.Companion.OrderStatus
import com.norvomex.guest.data.network.model.Orders.Companion.PaymentType
import com.norvomex.guest.ui.booking.LocationMapActivity
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.ConversationInitReason
import com.norvomex.module.base.provider.ShareService
import com.norvomex.module.base.util.Logger
import com.norvomex.module.base.view.ConfirmDialog
import com.norvomex.module.chat.ChatActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_orders_detail.*
import org.jetbrains.anko.dip
import org.json.JSONObject

/**
 * 订单详情
 */
@Route(path = "/guest/OrdersDetailActivity")
class OrdersDetailActivity : BaseActivity() {

    /**
     * Filled by ARouter's inject call in onCreate, and read only inside shareIconTarget, so it is
     * set before any share can run.
     */
    @Autowired
    lateinit var shareService: ShareService

    private val logTag = "OrdersDetailActivity"

    /**
     * Nullable, but assigned from getIntExtra with a default of 0, so a missing extra leaves 0. It
     * is put into the load and share requests as is, and cancelOrder unwraps it with !!.
     */
    private var reservationId: Int? = 0

    /**
     * Replaced on each successful loadOrder response. bindOrder and every click handler read it,
     * and reading it before the first successful load throws because it is lateinit.
     */
    private lateinit var orders: Orders

    /**
     * Taken from the map view the first time bindMap runs with coordinates, then reused on later
     * reloads. addBookingMarker relies on it being set.
     */
    private lateinit var aMap: AMap

    /**
     * Keeps addBookingMarker from adding a second marker when bindMap runs again after each
     * onResume reload. It is never reset, so only the first bound position gets a marker.
     */
    private var markerAdded = false

    /**
     * Set by shareOrder from the server response before the icon load starts, so the share path
     * built in shareIconTarget carries the latest code.
     */
    private var sharingCode = ""

    private var titleBarFragment: TitleBarFragment? = null //标题栏Fragment

    /**
     * Glide target that receives the app icon scaled to 64×64 pixels. It then builds the share
     * page path from reservationId, the account nickname and sharingCode, titles it with the order
     * name, and hands everything to shareService. It fires only after shareOrder's request
     * succeeds and starts the image load.
     */
    private val shareIconTarget = object : SimpleTarget<Bitmap>(64, 64) {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: com.bumptech.glide.request.animation.GlideAnimation<in Bitmap>?) {
            Logger.info("BookingDetailActivity", "小程序图标加载完成")
            val webPageUrl = "/pages/orderDetail/index?isShare=1&id=$reservationId&nickName=${account.getNickname()}&sharingCode=$sharingCode"
            val title = "我入住了[${orders.name}]"
            shareService.shareWebPage(webPageUrl, title, "我的旅程分享", resource!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any other setup so that shareService is filled before anything can
        // use it.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this)

        // The MapView needs its own onCreate with the saved state before use. The later lifecycle
        // overrides forward onResume, onPause, onDestroy and onSaveInstanceState to it in the same
        // way.
        setContentView(R.layout.activity_orders_detail)
        (findViewById<View>(R.id.bookingMapView) as MapView).onCreate(savedInstanceState)
        // Only wires listeners. The order itself is requested in onResume, which runs after
        // onCreate.
        initViews()
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        reservationId = intent.getIntExtra(IntentKey.ID.name, 0)

        Logger.info(logTag, "订单ID: $reservationId")

        // The cast expects the titleBar fragment in the layout to be a TitleBarFragment; any other
        // type throws ClassCastException here.
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment

        titleBarFragment!!.setTitleLabel(getString(R.string.orders_detail_ui_title))

        titleBarFragment!!.showLeftButton()

        /* 联系房东 */
        findViewById<LinearLayout>(R.id.contactClientBtn).setOnClickListener(object : View.OnClickListener {
            // Reads orders at click time, so the chat screen gets the host, booking and
            // reservation values from the latest successful load.
            override fun onClick(v: View?) {
                val intent = Intent(this@OrdersDetailActivity, ChatActivity::class.java)
                intent.putExtra(IntentKey.HOST_ID.name, orders.hostId)
                intent.putExtra(IntentKey.COVER.name, orders.bookingCoverPhoto)
                intent.putExtra(IntentKey.HOST_NAME.name, orders.hostName)
                intent.putExtra(IntentKey.BOOKING_ID.name, orders.bookingId)
                intent.putExtra(IntentKey.BOOKING_NAME.name, orders.name)
                intent.putExtra(IntentKey.ID.name, orders.reservationId)
                // The reason is sent as the enum's name string, not as the enum itself.
                intent.putExtra(IntentKey.CONVERSATION_INIT_REASON.name, ConversationInitReason.GUEST_CONTACT_HOST_ABOUT_RESERVATION.name)
                startActivity(intent)
            }
        })

        /* 查看房东主页 */
        findViewById<Button>(R.id.viewClientHomeBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OrdersDetailActivity, HostHomePageActivity::class.java)
                intent.putExtra(IntentKey.HOST_ID.name, orders.hostId)
                startActivity(intent)
            }
        })

        /* 查看交易明细 */
        findViewById<TextView>(R.id.viewMoneyDetailBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OrdersDetailActivity, OrdersPayDetailActivity::class.java)
                // The whole Orders object goes in as an extra, so the payment detail screen works
                // from the data as it was loaded, not from a fresh fetch.
                intent.putExtra(IntentKey.ORDERS.name, orders)
                startActivity(intent)
            }
        })
    }

    /**
     * 加载订单
     */
    private fun loadOrder() {
        // The spinner is shown and any old error view is hidden, so a retry from the error view
        // starts from a clean screen.
        showLoading()

        hideErrorView()

        // The reservation ID is put into the request path as is, so a missing extra requests ID 0.
        AndroidNetworking.get("https://api.booking.example/guest/reservation/$reservationId").build().getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()

                Logger.info(logTag, "接口返回:${response.toString()}")

                // Success is judged by a code field of 200 in the body. Any other value shows the
                // server's message in the error view, with a retry that runs loadOrder again.
                if (response.optInt("code") == 200) {
                    val jsonObj = response.optJSONObject("result")

                    // Assigned before bindOrder runs, because bindOrder reads every field from
                    // orders.
                    orders = Orders.fromJson(jsonObj)

                    bindOrder()
                } else {
                    val message = response.optString("message")

                    // showErrorView returns the error view, and its retryButton is wired here to
                    // repeat the whole load.
                    showErrorView(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            loadOrder()
                        }
                    })
                }
            }

            // Transport and parse failures end up here. The error view offers a retry, the error
            // code and body are logged, and a network toast is also shown.
            override fun onError(error: com.androidnetworking.error.ANError) {
                hideLoading()
                showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        loadOrder()
                    }
                })

                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                val hint = getString(R.string.network_error_hint)
                showToast(hint)
            }
        })
    }

    /**
     * 显示订单
     */
    private fun bindOrder() {
        /* 绑定订单状态 */
        findViewById<TextView>(R.id.ordersStateTextView).text = OrderStatus.getStatusText(orders.status!!)

        /* 绑定封面 */
        val glide = Glide.with(this)

        // The cover image loads asynchronously; the text fields below are filled without waiting
        // for it.
        glide.load(orders.bookingCoverPhoto).into(findViewById<ImageView>(R.id.houseCoverImageView))

        /* 绑定房间名称 */
        findViewById<TextView>(R.id.houseNameTextView).text = orders.name

        /* 绑定房间类型 */
        val roomTypeSb = StringBuffer()

        // A roomType of 1 picks the whole-house label. Any other value, null included, picks the
        // private-room label.
        if (orders.roomType != 1) {
            roomTypeSb.append("独立房间")
            roomTypeSb.append(" | ")
        } else {
            roomTypeSb.append("整套房子")
            roomTypeSb.append(" | ")
        }

        // layout must be non-null, or !! throws and the rest of the binding is skipped.
        val layoutDesc = orders.layout!!.toShowString("")

        // For a capacity of 4, the buffer reads: label, " | ", the layout text, then "| 可住4人".
        roomTypeSb.append(layoutDesc).append("| 可住").append(orders.personCapacity).append("人")

        findViewById<TextView>(R.id.checkInDateTextView).text = orders.checkInDate

        // Check-in time gets a "后" suffix and check-out time a "前" suffix; the dates are shown as
        // the server sent them.
        findViewById<TextView>(R.id.checkInTimeTextView).text = "${orders.checkInTime} 后"

        findViewById<TextView>(R.id.checkOutDateTextView).text = orders.checkOutDate

        findViewById<TextView>(R.id.checkOutTimeTextView).text = "${orders.checkOutTime} 前"

        findViewById<TextView>(R.id.nightTotalTextView).text = "${orders.nights} 晚"

        /* 绑定房东头像及昵称 */
        Glide.with(this).load(orders.hostProfilePhotoUrl).placeholder(R.drawable.user_default_head).into(findViewById<CircleImageView>(R.id.hostHeadImageView))

        findViewById<TextView>(R.id.hostNickNameTextView).text = orders.hostName

        /* 绑定房东认证状态 */
        if (orders.hostIsVerified == 1) {
            // Visibility is only ever set to VISIBLE here. A later reload with a different flag
            // does not hide the label again.
            findViewById<TextView>(R.id.hostAuthStateTextView).visibility = View.VISIBLE
        }

        // Rules with value 1 go to the allowed list and all others to the not-allowed list. Each
        // rule adds "•", its show text and a newline.
        if (orders.houseRules != null) {
            val allowNoticeSb = StringBuffer()
            val noAllowNoticeSb = StringBuffer()
            orders.houseRules!!.map {
                when (it.value == 1) {
                    true -> {
                        allowNoticeSb.append("•").append(it.show).append("\n")
                    }
                    false -> {
                        noAllowNoticeSb.append("•").append(it.show).append("\n")
                    }
                }
            }

            // Any appended rule adds at least "•" and "\n", so a length above 1 means at least one
            // entry. An empty buffer hides the view.
            if (allowNoticeSb.length > 1) {
                findViewById<TextView>(R.id.allowNoticeTextView).text = allowNoticeSb
            } else {
                findViewById<TextView>(R.id.allowNoticeTextView).visibility = View.GONE
            }

            if (noAllowNoticeSb.length > 1) {
                // Assigning paintFlags replaces all existing flags with strike-through, so every
                // not-allowed rule is drawn crossed out.
                findViewById<TextView>(R.id.noAllowNoticeTextView).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.noAllowNoticeTextView).text = noAllowNoticeSb
            } else {
                findViewById<TextView>(R.id.noAllowNoticeTextView).visibility = View.GONE
            }

            // The notice section is shown whenever houseRules is non-null, even when both lists
            // are hidden.
            findViewById<LinearLayout>(R.id.customNoticeView).visibility = View.VISIBLE
        }

        // The custom agreement appears only when it is non-null and non-empty, and it also reveals
        // the notice section.
        if (orders.customAgreement != null) {
            if (orders.customAgreement!!.isNotEmpty()) {
                findViewById<TextView>(R.id.otherNoticeTextView).text = "•${orders.customAgreement}"

                findViewById<TextView>(R.id.otherNoticeTextView).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.customNoticeView).visibility = View.VISIBLE
            }
        }

        // The host's message is shown only while waiting to check in or already checked in.
        if (orders.status == OrderStatus.WAIT_CHECK_IN.getCode() || orders.status == OrderStatus.ALREADY_CHECK_IN.getCode()) {
            findViewById<TextView>(R.id.landlordLeaveTextView).text = orders.leaveWord

            findViewById<LinearLayout>(R.id.leaveView).visibility = View.VISIBLE
        }

        // price must be non-null. It is shown as the currency label, a space, then
        // PriceFormatter's output.
        findViewById<TextView>(R.id.orderMoney2TextView).text = "${getString(R.string.label_rmb)} ${PriceFormatter.formatPrice(orders.price!!)}"

        // The confirmation-code row appears only for a non-empty code.
        if (!orders.confirmationCode.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.orderNoView).visibility = View.VISIBLE

            findViewById<TextView>(R.id.ordersNoTextView).text = orders.confirmationCode
        }

        findViewById<TextView>(R.id.ordersCreateDateTextView).text = orders.pendingBeganAt

        // bindMap hides the map when either coordinate is missing, so the rest of the binding does
        // not depend on a location.
        bindMap()

        if (orders.payments != null) {
            // Cleared first because bindOrder runs again on every reload from onResume; without
            // this, payment rows would pile up.
            findViewById<LinearLayout>(R.id.payInfoListView).removeAllViews()

            orders.payments!!.map {
                var view = View(this)

                // payType 1 inflates a payment row. payType 2 inflates a refund row whose amount
                // starts with a minus sign before the currency label.
                when (it.payType) {
                    1 -> {
                        view = LayoutInflater.from(this).inflate(R.layout.ic_pay_list_item, findViewById<LinearLayout>(R.id.payInfoListView), false)
                        view.findViewById<TextView>(R.id.payMoneyTextView).text = "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(it.price!!)}"
                    }
                    2 -> {
                        view = LayoutInflater.from(this).inflate(R.layout.ic_pay_refund_list_item, findViewById<LinearLayout>(R.id.payInfoListView), false)
                        view.findViewById<TextView>(R.id.payMoneyTextView).text = "-${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(it.price!!)}"
                    }
                }

                view.findViewById<TextView>(R.id.payDateTextView).text = it.payAt
                // payMethod must be non-null. PaymentType turns it into the label shown on the
                // row.
                view.findViewById<TextView>(R.id.payModeTextView).text = PaymentType.getLabel(it.payMethod!!)
                view.findViewById<TextView>(R.id.payOrderNoTextView).text = it.paySn
                view.findViewById<TextView>(R.id.payRemarkTextView).text = it.note

                findViewById<LinearLayout>(R.id.payInfoListView).addView(view)
            }
        }

        // Picks the toolbar for the status. customOneBtn holds cancel, and customTwoBtn holds pay,
        // share or a review action. Both cancelled states and the closed state hide the toolbar. A
        // status that matches no branch leaves the toolbar as it was.
        when (orders.status) {
            OrderStatus.APPLYING.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                showCancelButton()

                // While the request is pending, only the cancel button is offered.
                customTwoBtn.visibility = View.GONE
            }
            OrderStatus.WAIT_PAY.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                showCancelButton()

                showPayButton()
            }
            OrderStatus.WAIT_CHECK_IN.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                showCancelButton()

                showShareButton()
            }
            OrderStatus.ALREADY_CHECK_IN.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                // From check-in onward the first button is hidden, so cancelling is no longer
                // offered.
                customOneBtn.visibility = View.GONE

                showShareButton()
            }
            OrderStatus.FINISH.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                customOneBtn.visibility = View.GONE

                showViewCommentButton()
            }
            OrderStatus.ALREADY_CHECK_OUT.getCode() -> {
                bottomToolBar.visibility = View.VISIBLE

                customOneBtn.visibility = View.GONE

                // guestReviewed of 1 opens the existing review. Any other value, null included,
                // offers to write one.
                when (orders.guestReviewed == 1) {
                    true -> {
                        showViewCommentButton()
                    }
                    false -> {
                        showGoCommentButton()
                    }
                }
            }
            OrderStatus.GUEST_CANCELED.getCode() -> {
                bottomToolBar.visibility = View.GONE
            }
            OrderStatus.HOST_CANCELED.getCode() -> {
                bottomToolBar.visibility = View.GONE
            }
            OrderStatus.CLOSED.getCode() -> {
                bottomToolBar.visibility = View.GONE
            }
        }

        // The data view is revealed only after every field above has been bound.
        dataView.visibility = View.VISIBLE
    }

    private fun bindMap() {
        // If either coordinate is null, the map is hidden and camera and marker setup are skipped.
        if (orders.latitude == null || orders.longitude == null) {
            bookingMapView.visibility = View.GONE
            return
        }

        bookingMapView.visibility = View.VISIBLE

        // The isInitialized check keeps the same AMap instance across reloads.
        if (!this@OrdersDetailActivity::aMap.isInitialized) {
            aMap = bookingMapView.map
        }

        // Location, zoom and rotate controls are turned off so the map works as a fixed preview;
        // tapping it opens the full map screen instead.
        aMap.uiSettings.isMyLocationButtonEnabled = false

        aMap.uiSettings.isZoomControlsEnabled = false

        aMap.uiSettings.isZoomGesturesEnabled = false

        aMap.uiSettings.isRotateGesturesEnabled = false

        aMap.isMyLocationEnabled = false

        aMap.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                // Posting to the map view's queue starts the new screen after the current click
                // dispatch has finished.
                bookingMapView.post(Runnable {
                    openLocationMap()
                })
            }
        })

        // Centres the camera on the booking at zoom level 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(orders.latitude!!, orders.longitude!!), 18f))

        addBookingMarker()
    }

    private fun addBookingMarker() {
        // Once a marker exists, later calls return here.
        if (markerAdded) return

        val v = View(this)
        // Anko's dip converts 80dp to pixels, so the marker size follows screen density. The view
        // with the map_marker background is then rendered into the marker bitmap.
        val width = this.dip(80)
        val height = this.dip(80)

        v.layoutParams = ViewGroup.LayoutParams(width, height)
        v.setBackgroundResource(R.drawable.map_marker)

        val bitmap = BitmapDescriptorFactory.fromView(v)
        val markerOptions = MarkerOptions().icon(bitmap)

        // Anchor 0.5, 0.5 puts the centre of the icon on the booking coordinates.
        aMap.addMarker(markerOptions.position(LatLng(orders.latitude!!, orders.longitude!!)).anchor(0.5f, 0.5f).draggable(true))

        markerAdded = true
    }

    /**
     * 打开地图查看
     */
    private fun openLocationMap() {
        val intent = Intent(this, LocationMapActivity::class.java)
        // Passes the order converted by copyToBooking under the literal key mBooking, not an
        // IntentKey constant.
        intent.putExtra("mBooking", orders.copyToBooking())
        startActivity(intent)
    }

    /**
     * Each call sets a new listener in place of the old one, so rebinding on reload does not stack
     * handlers.
     */
    private fun showCancelButton() {
        customOneBtnLabel.text = getString(R.string.orders_detail_ui_btn_cancel_orders)
        customOneBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val confirmDialog = ConfirmDialog()

                // The first show call sets the message and callback, and the second one shows the
                // dialog. Only onConfirm acts, by running cancelOrder; onCancel does nothing.
                confirmDialog.show("您确定要取消此订单吗?", true, object : ConfirmDialog.ConfirmCallback {
                    override fun onCancel() {

                    }

                    override fun onConfirm() {
                        cancelOrder()
                    }
                })

                confirmDialog.show(supportFragmentManager, "OrdersMyConfirmDialog")
            }
        })

        customOneBtn.visibility = View.VISIBLE
    }

    private fun showPayButton() {
        customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_pay)

        customTwoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OrdersDetailActivity, PayActivity::class.java)
                intent.putExtra(IntentKey.ORDERS.name, orders)
                startActivity(intent)
                // This screen is closed after the payment screen starts, so going back from
                // payment does not return here.
                finish()
            }
        })

        customTwoBtn.visibility = View.VISIBLE
    }

    private fun showShareButton() {
        customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_share)

        customTwoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareOrder()
            }
        })
        customTwoBtn.visibility = View.VISIBLE
    }

    /**
     * Fetches a sharing code for reservationId and stores it, then loads the app icon as a bitmap
     * into shareIconTarget, which performs the share. Glide is given applicationContext for this
     * load.
     */
    private fun shareOrder() {
        showLoading()
        AndroidNetworking.get("https://api.booking.example/guest/reservationSharingCode").addQueryParameter("reservationId", reservationId.toString()).build().getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()

                Logger.info(logTag, "接口返回:${response.toString()}")

                // On a 200 code the share continues; any other code shows the server message in
                // the error view, with a retry that runs shareOrder again.
                if (response.optInt("code") == 200) {
                    val jsonObj = response.optJSONObject("result")

                    sharingCode = jsonObj.optString("sharingCode")

                    // The share happens only when this asynchronous load delivers the bitmap to
                    // shareIconTarget.
                    Glide.with(applicationContext).load(R.mipmap.app_icon).asBitmap().into(shareIconTarget)
                } else {
                    val message = response.optString("message")

                    showErrorView(message).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            shareOrder()
                        }
                    })
                }
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                hideLoading()

                showErrorView(getString(R.string.hint_service_error) + getString(R.string.hint_click_retry)).findViewById<LinearLayout>(R.id.retryButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        loadOrder()
                    }
                })

                // The error code and body are logged, and a network toast is shown on top of the
                // error view.
                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                val hint = getString(R.string.network_error_hint)
                showToast(hint)
            }
        })
    }

    /**
     * 显示查看评论按钮
     */
    private fun showViewCommentButton() {
        customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_view_comment)

        customTwoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openViewComment()
            }
        })

        customTwoBtn.visibility = View.VISIBLE
    }

    /**
     * 显示去评论按钮
     */
    private fun showGoCommentButton() {
        customTwoBtnLabel.text = getString(R.string.orders_detail_ui_btn_go_comment)

        customTwoBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@OrdersDetailActivity, PubOrderCommentActivity::class.java)
                intent.putExtra(IntentKey.ORDERS.name, orders)
                startActivity(intent)
            }
        })

        customTwoBtn.visibility = View.VISIBLE
    }

    /**
     * 取消订单
     */
    private fun cancelOrder() {
        // The body holds only reservationId; the !! throws if it is null.
        val data = mutableMapOf<String, Int>()

        data["reservationId"] = reservationId!!

        showLoading()
        AndroidNetworking.post("https://api.booking.example/guest/reservation/cancel").addBodyParameter(data).build().getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                hideLoading()

                Logger.info(logTag, "接口返回:${response.toString()}")

                if (response.optInt("code") == 200) {
                    showToast("取消订单成功")

                    // Reloading after a successful cancel updates the status, the notices and the
                    // toolbar on this screen.
                    loadOrder()

                    /* 通知订单列表刷新 */
                    val intent = Intent()
                    intent.action = "RELOAD_ORDERS_BROADCAST"
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Sent through LocalBroadcastManager, so only receivers inside this app
                    // registered for RELOAD_ORDERS_BROADCAST get it.
                    LocalBroadcastManager.getInstance(this@OrdersDetailActivity).sendBroadcast(intent)
                } else {
                    val message = response.optString("message")
                    // A non-200 cancel only shows the message as a toast; the current order stays
                    // on screen without an error view.
                    showToast(message)
                }
            }

            override fun onError(error: com.androidnetworking.error.ANError) {
                hideLoading()

                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                val hint = getString(R.string.network_error_hint)
                showToast(hint)
            }
        })
    }

    /**
     * 打开查看评论界面
     */
    private fun openViewComment() {
        val intent = Intent(this, ViewOrderCommentActivity::class.java)
        // Sends the reservationId from the loaded order, not the one from the launching intent.
        intent.putExtra(IntentKey.ID.name, orders.reservationId)
        startActivity(intent)
    }

    /**
     * Activity返回回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK result with request code 999 triggers a reload here.
        if (resultCode == RESULT_OK && requestCode == 999) {
            loadOrder()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so coming back from chat, payment or review screens shows the
        // current status. bindOrder is built to run again: the payment list is cleared and the
        // marker is guarded.
        loadOrder()

        // The map view is resumed after the load request is started.
        bookingMapView.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Pauses the map view together with the Activity.
        bookingMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the map view together with the Activity.
        bookingMapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        // Lets the map view save its own state into the same bundle that onCreate later passes
        // back to it.
        bookingMapView.onSaveInstanceState(outState)
    }
}
