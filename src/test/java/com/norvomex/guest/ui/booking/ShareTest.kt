/*
 * Starts BookingDetailActivity for house 1004, waits until its content is visible, presses the
 * share button and checks the last request WXAPIFactory recorded. The count taken before the click
 * ensures the request checked is the one this click sent. The card carries the house's title, a
 * thumbnail and a mini-program path with the house id.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.view.View
import com.norvomex.guest.AppTest
import com.norvomex.module.base.constant.BundleKey
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_booking_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J20: the share button sends the house to a WeChat chat as a mini-program card, through ShareServiceImpl found by ARouter. */
class ShareTest : AppTest() {

    @Test
    fun `J20 sharing sends a mini-program card for the house to a WeChat chat`() {
        val a = start(BookingDetailActivity::class.java, Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, 1004))
        waitFor("the detail") { a.contentView.visibility == View.VISIBLE }
        // Requests from earlier tests may still be in the list, so only growth past this count
        // counts.
        val sent = WXAPIFactory.sentRequests.size
        a.customTwoBtn.performClick()
        waitFor("the share request") { WXAPIFactory.sentRequests.size > sent }
        val req = WXAPIFactory.sentRequests.last() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("海棠湾无边泳池海景别墅", req.message.title)
        assertEquals("房源分享", req.message.description)
        assertTrue(req.message.thumbData.isNotEmpty())
        val card = req.message.mediaObject as WXMiniProgramObject
        assertEquals("/pages/detail/index?id=1004", card.path)
        assertEquals("YOUR_MINI_PROGRAM_ID", card.userName)
        // The transaction string ends with "webpage", the suffix the share code gives it.
        assertTrue(req.transaction.endsWith("webpage"))
    }
}
