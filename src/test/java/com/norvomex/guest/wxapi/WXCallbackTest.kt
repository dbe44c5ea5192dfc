/*
 * Drives the share and the pay flows up to the WeChat SDK call, then runs the callback activity
 * WeChat would start and checks the toast each answer produces. answer() takes the next started
 * activity whose class lies in a wxapi package and sets it up. Each flow runs that callback twice:
 * first with the intent as captured, which gives the cancel toast, then with a copy carrying error
 * code 0, which gives the success toast.
 */
package com.norvomex.guest.wxapi

import android.content.Intent
import android.widget.Button
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.orders.PayActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.invitation.InviteFriendActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** J56: WeChat's answers reach the app through its callback activities (sign-in is J04). */
class WXCallbackTest : AppTest() {

    /** WeChat's answer: the callback activity WeChat starts, run. */
    private fun answer(): Intent {
        var intent: Intent? = null
        // Drains the started-activity queue until one targets a class under a .wxapi. package;
        // other activities started meanwhile are consumed and dropped, and the wait repeats while
        // none has appeared.
        waitFor("WeChat's answer") { intent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className?.contains(".wxapi.") == true }; intent != null }
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<android.app.Activity>, intent).setup()
        return intent!!
    }

    @Test
    fun `J56 WeChat's share and pay answers come back as toasts on the screen that asked`() {
        signIn()
        val invite = start(InviteFriendActivity::class.java)
        invite.findViewById<Button>(R.id.shareButton).performClick()
        assertTrue(WXAPIFactory.sentRequests.last() is SendMessageToWX.Req)
        val shared = answer()
        waitForToast("操作取消")
        // Intent(shared) copies the captured answer and adds error code 0; the same intent without
        // that extra gave the cancel toast just above.
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent(shared).putExtra("_wxapi_baseresp_errcode", 0)).setup()
        waitForToast("操作成功")

        // Booking 440 days ahead for one night keeps this order apart from the 420 and 430 day
        // offsets the chat tests book.
        val day = LocalDate.now().plusDays(440)
        val order = post("/guest/reservation/submit", JSONObject().put("bookingId", 1001).put("checkInDate", day)
                .put("checkOutDate", day.plusDays(1)), newGuest("13900001504", "pw123456").token).getJSONObject("result")
        val pay = start(PayActivity::class.java, Intent().putExtra(IntentKey.ORDERS.name, Orders.fromJson(order)))
        // WeChat pay is chosen before the pay button, so the payment goes through WeChat and its
        // answer can be read next.
        pay.findViewById<android.view.View>(R.id.weixinPayBtn).performClick()
        pay.findViewById<Button>(R.id.goPayBtn).performClick()
        val paid = answer()
        waitForToast(pay.getString(R.string.pay_center_ui_dialog_label_pay_cancel))
        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(paid).putExtra("_wxapi_baseresp_errcode", 0)).setup()
        waitForToast(pay.getString(R.string.pay_center_ui_dialog_label_pay_success))
    }
}
