/*
 * Shows an order's payment screen and takes its payment through either Alipay or WeChat Pay. The
 * order arrives as a parcelable intent extra, the user picks a method, and the pay button asks the
 * server for payment data for that method, keyed by the order's reservationId. The Alipay path
 * passes that data to the blocking Alipay SDK on a worker thread and brings the result map back to
 * the UI thread through PayHandler. The WeChat path sends a PayReq and later gets the outcome as a
 * local broadcast, caught by WeiXinPayResultBroadcastReceiver. Both paths end in a status-to-toast
 * mapping, and success reloads the orders and returns to MyOrdersActivity.
 */
package com.norvomex.guest.ui.my.orders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.constant.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.format.DateFormatter
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.view.AppIconFontTextView
import org.json.JSONObject

class PayActivity : BaseActivity() {

    companion object {
        enum class PayMethod { ALIPAY, WEIXIN }
    }

    /**
     * Log tag used by every Logger call in this class, including those made inside the network
     * callbacks and the receiver.
     */
    private val tag = PayActivity::class.java.simpleName
    private lateinit var titleBarFragment: TitleBarFragment
    /**
     * Tracks which method the goPayBtn click dispatches to; only the two method rows change it.
     */
    private var payMethod: PayMethod = PayMethod.ALIPAY
    private lateinit var orders: Orders
    /**
     * Set to SUCCESS by both success branches (Alipay "9000" and WeChat 0).
     */
    private var payResult: PayResult = PayResult.FAILED

    /**
     * Created during construction, so it is bound to the thread that builds the activity; the
     * Alipay worker thread posts its result here to get back onto that thread.
     */
    private val handler = PayHandler()
    /**
     * Sent with the permission request and compared in onRequestPermissionsResult to match the
     * answer to this request.
     */
    private var requestCode = 110
    private lateinit var payResultReceiver: WeiXinPayResultBroadcastReceiver

    private enum class PayResult { SUCCESS, FAILED }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // The runtime permission request only applies from API level M upward; on older levels
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhonePermission()
        }
        // Registered before initViews and unregistered in onDestroy, so the WeChat outcome can
        // reach this activity for as long as it exists.
        payResultReceiver = WeiXinPayResultBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.norvomex.guest.ui.my.orders.PayActivity.WeiXinPayResultBroadcastReceiver")
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, intentFilter)
        initViews()
    }

    private fun initViews() {
        // Must run before any payment call, because both request methods read orders.reservationId
        // from this lateinit field.
        orders = intent.getParcelableExtra(BundleKey.ORDERS.name)
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleLabel(getString(R.string.pay_ui_title))
        titleBarFragment.showLeftButton()
        // Goes back to the orders list the same way as onBackPressed: SINGLE_TOP reuses an
        // existing MyOrdersActivity at the top of the stack, then this screen finishes.
        titleBarFragment.getLeftButton().setOnClickListener({ v ->
            val intent = Intent(this, MyOrdersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        })

        val validLimitDateTextView = findViewById<TextView>(R.id.validLimitDateTextView)
        // Throws if expireAt is null; otherwise shows the expiry time in the given pattern
        // followed by a fixed suffix.
        validLimitDateTextView.text = "${DateFormatter.formatDate(orders.expireAt!!, "yyyy-MM-dd HH:mm:ss")}前付款有效"
        val houseCoverImageView = findViewById<ImageView>(R.id.houseCoverImageView)
        Glide.with(this).load(orders.bookingCoverPhoto).into(houseCoverImageView)
        val houseNameTextView = findViewById<TextView>(R.id.houseNameTextView)
        houseNameTextView.text = orders.name
        val houseLayoutTextView = findViewById<TextView>(R.id.houseLayoutTextView)
        houseLayoutTextView.text = orders.getLayoutInfo()

        val payMoneyTextView = findViewById<TextView>(R.id.payMoneyTextView)
        // The amount shown is the price plus the security deposit, with a null deposit counted as
        // 0; for example, price 50000 with no deposit formats 50000, and with deposit 1000 formats
        // 51000.
        payMoneyTextView.text =
                "${getString(R.string.label_rmb)}${PriceFormatter.formatPrice(orders.price!! + (orders.securityDeposit ?: 0L))}"


        // Each method row sets payMethod and swaps the checked and empty icons and colors of the
        // two checkboxes, so exactly one row looks selected.
        findViewById<LinearLayout>(R.id.aliPayBtn).setOnClickListener({ v ->
            payMethod = PayMethod.ALIPAY
            findViewById<AppIconFontTextView>(R.id.alipayCheckBox).text = getString(R.string.app_icon_checked_3)
            findViewById<AppIconFontTextView>(R.id.alipayCheckBox).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<AppIconFontTextView>(R.id.weixinCheckBox).text = getString(R.string.app_icon_select_empty)
            findViewById<AppIconFontTextView>(R.id.weixinCheckBox).setTextColor(resources.getColor(R.color.gray_80))
        })
        findViewById<LinearLayout>(R.id.weixinPayBtn).setOnClickListener({ v ->
            payMethod = PayMethod.WEIXIN
            findViewById<AppIconFontTextView>(R.id.weixinCheckBox).text = getString(R.string.app_icon_checked_3)
            findViewById<AppIconFontTextView>(R.id.weixinCheckBox).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<AppIconFontTextView>(R.id.alipayCheckBox).text = getString(R.string.app_icon_select_empty)
            findViewById<AppIconFontTextView>(R.id.alipayCheckBox).setTextColor(resources.getColor(R.color.gray_80))
        })

        findViewById<Button>(R.id.goPayBtn).setOnClickListener {
            when (payMethod) {
                PayMethod.ALIPAY -> payByAlipay()
                PayMethod.WEIXIN -> payByWeChat()
                else -> {
                }
            }
        }
    }

    private fun payByAlipay() {
        requestAlipayPayment()
    }

    private fun payByWeChat() {
        requestWeChatPayment()
    }

    private fun requestWeChatPayment() {
        showLoading()
        // The reservationId is appended to the endpoint path. hideLoading runs before the code
        // check, so the spinner is cleared on success, on a server message and on a network error.
        AndroidNetworking.post("https://api.example/guest/payment/wechatpay/" + orders.reservationId).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(rep: JSONObject) {
                Logger.info(tag, "接口返回:${rep.toString()}")
                hideLoading()
                val code = rep.optInt("code")
                if (code == 200) {
                    // The server field names differ from PayReq's: paySign goes to sign and pkg
                    // goes to packageValue.
                    val result = rep.optJSONObject("result")
                    val req = PayReq()
                    req.appId = result.optString("appId")
                    req.partnerId = result.optString("partnerId")
                    req.sign = result.optString("paySign")
                    req.prepayId = result.optString("prepayId")
                    req.nonceStr = result.optString("nonceStr")
                    req.timeStamp = result.optString("timeStamp")
                    req.signType = "MD5"
                    req.packageValue = result.optString("pkg")
                    // No payment result comes back from this call; the outcome arrives later
                    // through the local broadcast handled by WeiXinPayResultBroadcastReceiver.
                    sendWeChatRequest(req)
                } else {
                    // Any code other than 200 shows the server's own message text as the toast.
                    val message = rep.optString("message")
                    showToast(message)
                }
            }

            override fun onError(anError: ANError) {
                Logger.error(tag, anError.errorBody)
                hideLoading()
                showToast(getString(R.string.server_error_hint))
            }
        })
    }

    private fun sendWeChatRequest(req: PayReq) {
        try {
            Logger.info(tag, "签名: ${req.sign},预付订单ID:${req.prepayId}")
            // Exceptions from sendReq are only printed; the user sees no toast, and no result
            // broadcast is handled for this attempt.
            BaseApplication.wxApi.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestAlipayPayment() {
        showLoading()
        AndroidNetworking.post("https://api.example/guest/payment/alipay/" + orders.reservationId).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(rep: JSONObject) {
                Logger.info(tag, "接口返回:${rep.toString()}")
                hideLoading()
                val code = rep.optInt("code")
                if (code == 200) {
                    // Here result is read as a plain string (the order info the Alipay SDK
                    // expects), unlike the WeChat response, whose result is a JSON object.
                    val result = rep.optString("result")
                    payWithAlipaySdk(result)
                } else {
                    val message = rep.optString("message")
                    showToast(message)
                }

            }

            override fun onError(anError: ANError) {
                hideLoading()
                showToast(getString(R.string.server_error_hint))
                // Logs the error body when it has text and falls back to errorDetail, so something
                // is logged either way.
                Logger.error(tag, if (!anError.errorBody.isNullOrEmpty()) anError.errorBody else anError.errorDetail)
            }
        })
    }

    private fun payWithAlipaySdk(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread; its
            // result map is then sent to handler instead of being used on this thread.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.obj = result
            handler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Runs on the handler's thread, so handlePayResult can show toasts and start activities.
     */
    private inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val result = msg.obj as HashMap<String, String>
            Logger.debug(tag, Gson().toJson(result).toString())
            // Throws if the map has no resultStatus entry; otherwise only that entry decides the
            // outcome.
            handlePayResult(result["resultStatus"]!!.toString())
            super.handleMessage(msg)
        }
    }

    private fun handlePayResult(resultStatus: String) {
        // "9000" is the only status that counts as success; "6002" and "6001" get their own
        // messages, and every other status shows the generic failure message.
        when (resultStatus) {
            "9000" -> {
                payResult = PayResult.SUCCESS
                showMessage(getString(R.string.pay_center_ui_dialog_label_pay_success))
                notifyOrdersChanged()
            }
            "6002" -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_comm))
            "6001" -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_cancel))
            else -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_fail))
        }
    }

    private fun notifyOrdersChanged() {
        // RESULT_OK serves a caller that started this screen for a result, and the local broadcast
        // lets registered listeners reload their orders. Unlike the back paths, MyOrdersActivity
        // is started here without SINGLE_TOP.
        setResult(Activity.RESULT_OK)
        val intent = Intent()
        intent.action = "RELOAD_ORDERS_BROADCAST"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        val intentMyOrdersActivity = Intent(this, MyOrdersActivity::class.java)
        startActivity(intentMyOrdersActivity)
        finish()
    }

    private fun handleErrorCode(error: Int) {
        // The WeChat counterpart of handlePayResult: 0 takes the same success path as "9000", -1,
        // -2, -4, -5 and -6 map to their own messages, and all other codes show the generic
        // failure.
        when (error) {
            0 -> {
                payResult = PayResult.SUCCESS
                showMessage(getString(R.string.pay_center_ui_dialog_label_pay_success))
                notifyOrdersChanged()
            }
            -1 -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_comm))
            -2 -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_cancel))
            -4 -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_auth_denied))
            -5 -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_un_support))
            -6 -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_ban))
            else -> showToast(getString(R.string.pay_center_ui_dialog_label_pay_fail))
        }
    }

    private fun showMessage(msg: String) {
        showToast(msg)
    }

    fun requestPhonePermission() {
        // Only asks for READ_PHONE_STATE when it is not already granted, reusing requestCode so
        // the answer can be matched.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            //权限还没有授予，需要在这里写申请权限的代码
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    arrayOf(android.Manifest.permission.READ_PHONE_STATE), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Answers for other request codes are passed to super only.
        if (requestCode == this.requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            } else {
            }

        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, MyOrdersActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in onCreate; payResultReceiver is always set by then
        // because onCreate assigns it before anything else can fail.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver)
        super.onDestroy()
    }

    inner class WeiXinPayResultBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Throws if the intent is null. The action is checked again here even though the
            // filter already limits it to this action.
            if (intent!!.action == "com.norvomex.guest.ui.my.orders.PayActivity.WeiXinPayResultBroadcastReceiver") {
                Logger.info(tag, "收到微信支持结果广播")
                // A broadcast without the error-code extra defaults to -1 and so shows the same
                // message as code -1.
                handleErrorCode(intent.getIntExtra(BundleKey.WX_ERROR_CODE.name, -1))
            }
        }
    }

}
