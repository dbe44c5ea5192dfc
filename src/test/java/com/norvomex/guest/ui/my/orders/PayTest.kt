/*
 * Tests the payment screen that the order detail opens for an unpaid order. payScreen walks from
 * the detail's 去支付 to PayActivity, and payByWeChat follows the WeChat choice through
 * WXPayEntryActivity and returns the request that was sent. WeChat's answer comes from
 * WXAPIFactory.payErrCode, which holds user-cancel unless a test sets it and puts it back. The
 * server's store decides the outcome: the order stays unpaid until the store marks it paid, and an
 * expired order is refused.
 */
package com.norvomex.guest.ui.my.orders

import android.Manifest
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.orders.book
import com.norvomex.guest.ui.orders.click
import com.norvomex.guest.ui.orders.text
import com.norvomex.guest.wxapi.WXPayEntryActivity
import com.norvomex.module.base.config.IntentKey
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J29: paying an order by Alipay or WeChat Pay through their stand-ins, which answer unpaid unless a test says otherwise. */
class PayTest : AppTest() {

    /** The payment screen as the order's detail opens it (去支付). */
    private fun payScreen(id: Int): PayActivity {
        // The detail must reach 待付款 before 去支付 is shown and pressed.
        val detail = start(OrdersDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, id))
        waitFor("the order") { text(detail, R.id.ordersStateTextView) == "待付款" }
        assertEquals("去支付", text(detail, R.id.customTwoBtnLabel))
        click(detail, R.id.customTwoBtn)
        // The permission is granted before PayActivity starts, so the screen starts with it
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        return start(PayActivity::class.java, nextStarted())
    }

    /** Pays by WeChat: the app sends the server's parameters to WeChat, whose answer comes back to WXPayEntryActivity. */
    private fun payByWeChat(pay: PayActivity): PayReq {
        // WeChat is chosen first and then the pay button sends the request; WXPayEntryActivity
        // handles WeChat's answer and finishes at once.
        click(pay, R.id.weixinPayBtn)
        click(pay, R.id.goPayBtn)
        val entry = nextStarted()
        assertEquals(WXPayEntryActivity::class.java.name, entry.component!!.className)
        assertTrue(start(WXPayEntryActivity::class.java, entry).isFinishing)
        // The last request the WeChat API recorded is the payment request built from the server's
        // parameters.
        return WXAPIFactory.sentRequests.last() as PayReq
    }

    @Test
    fun `J29 Alipay and WeChat Pay answer unpaid, and the order shows paid once the server is told`() {
        val id = book(newGuest("13900110011").token!!, 1005, 106)
        val pay = payScreen(id)
        assertEquals("大东海椰林公寓", text(pay, R.id.houseNameTextView))
        // ¥739 is the one-night stay of ¥439 plus the ¥300 deposit this house charges.
        assertEquals("¥739", text(pay, R.id.payMoneyTextView))
        assertTrue(text(pay, R.id.validLimitDateTextView).endsWith("前付款有效"))

        // Pressing pay before WeChat is chosen uses the default way, which also answers cancelled.
        click(pay, R.id.goPayBtn)
        waitForToast("支付已取消")
        ShadowToast.reset()
        val request = payByWeChat(pay)
        assertEquals("MD5", request.signType)
        assertTrue(request.prepayId.startsWith("wx"))
        waitForToast("支付已取消")
        // Neither answer changed the order: the store still holds status 2, the unpaid state of a
        // new instant booking.
        assertEquals(2, server.store().orderStatus(id))

        // Only the store marking it paid moves the detail to 待入住, with a WeChat payment row of
        // ¥439.
        server.store().markPaid(id)
        val detail = start(OrdersDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, id))
        waitFor("the paid order") { text(detail, R.id.ordersStateTextView) == "待入住" }
        val payment = detail.findViewById<LinearLayout>(R.id.payInfoListView).getChildAt(0)
        assertEquals("¥439", payment.findViewById<TextView>(R.id.payMoneyTextView).text.toString())
        assertEquals("微信", payment.findViewById<TextView>(R.id.payModeTextView).text.toString())
    }

    @Test
    fun `J29 an order whose time ran out cannot be paid, a payment WeChat reports done opens my orders`() {
        val token = newGuest("13900110012").token!!
        val late = book(token, 1005, 108)
        val pay = payScreen(late)
        // The order expires after the screen has opened, so the refusal comes from the server at
        // payment time.
        server.store().expire(late)
        click(pay, R.id.goPayBtn)
        waitForToast("订单已超时关闭")

        // payErrCode is shared by all tests, and the finally puts the cancel answer back even when
        // payByWeChat fails.
        WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_OK
        try {
            payByWeChat(payScreen(book(token, 1005, 109)))
        } finally {
            WXAPIFactory.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
        }
        waitForToast("支付成功")
        assertEquals(MyOrdersActivity::class.java.name, nextStarted().component!!.className)
    }
}
