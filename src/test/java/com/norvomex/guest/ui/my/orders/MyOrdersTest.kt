/*
 * Drives the guest's order screens under Robolectric against the test server, whose store each
 * test moves through states (paid, checked in, checked out, cancelled, refused, reviewed) between
 * screen loads. A typical test books through the server and changes the order's state in the
 * store. It then opens the screen, or reloads it with pause and resume, and waits until the
 * expected state label shows. Screens that one screen opens are started from the intent captured
 * by nextStarted, so each hop also checks what was passed along. stayedOrder and detail fix the
 * setup order: book, pay, check in, check out, then open.
 */
package com.norvomex.guest.ui.my.orders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.guest.ui.my.dialogView
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.orders.book
import com.norvomex.guest.ui.orders.click
import com.norvomex.guest.ui.orders.dragToEnd
import com.norvomex.guest.ui.orders.get
import com.norvomex.guest.ui.orders.rows
import com.norvomex.guest.ui.orders.text
import com.norvomex.guest.ui.orders.texts
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.chat.ChatActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** J30 to J36: my orders, an order's detail, cancel, share, price breakdown, writing and viewing a review. */
class MyOrdersTest : AppTest() {

    /**
     * A getter, so every use asks the server for its store again rather than keeping one from
     * before the test's setup.
     */
    private val store get() = server.store()

    /** An order of a new guest's at 大东海椰林公寓 that has reached the checked-out state. */
    private fun stayedOrder(phone: String, from: Int): Pair<String, Int> {
        // The steps run in the order a stay goes through and end at the checked-out state that the
        // review screens need.
        val token = newGuest(phone).token!!
        val id = book(token, 1005, from)
        store.markPaid(id)
        store.checkIn(id)
        store.checkOut(id)
        return token to id
    }

    /**
     * Built through setup rather than started, so the test keeps the controller and can call pause
     * then resume to make the screen load the order again after the store changes.
     */
    private fun detail(id: Int) = Robolectric.buildActivity(OrdersDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, id)).setup()

    /**
     * Waits rather than asserts, because the order loads from the server after the screen has
     * started.
     */
    private fun shown(screen: OrdersDetailActivity, state: String) = waitFor(state) { text(screen, R.id.ordersStateTextView) == state }

    private fun visible(screen: OrdersDetailActivity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /** Taps the cancel button and answers the confirm dialog with [button]. */
    private fun cancelWith(screen: OrdersDetailActivity, button: Int) {
        // customOneBtn is the detail's cancel action; the confirm dialog is found by its tag, and
        // its message is checked before either of its buttons is pressed.
        click(screen, R.id.customOneBtn)
        val dialog = dialogView(screen, "OrdersMyConfirmDialog")
        assertEquals("您确定要取消此订单吗?", dialog.findViewById<TextView>(R.id.messageTextView).text.toString())
        dialog.findViewById<Button>(button).performClick()
    }

    @Test
    fun `J30 my orders list each order with its state and action, page on at the end, and open each`() {
        // A fresh guest has no orders, so the first load shows the empty hint rather than rows.
        val token = newGuest("13900110020").token!!
        val none = start(MyOrdersActivity::class.java).findViewById<XRecyclerView>(R.id.recyclerView)
        waitFor("the hint") { texts(none, R.id.hintTextView) == listOf("没有找到订单") }

        // Eleven bookings are one more than the first page holds, so a second page exists; the
        // list shows the newest first, so ids[10] becomes rows[0].
        val ids = (0 until 11).map { book(token, 1008, 140 + it) }
        // This gives the top four rows four states: ids[10] paid, ids[9] cancelled by the guest,
        // ids[8] checked out and ids[7] left unpaid, shown as 待入住, 房客取消, 评价, 付款.
        store.markPaid(ids[10])
        post("/guest/reservation/cancel", JSONObject().put("reservationId", ids[9]), token)
        ids[8].let { store.markPaid(it); store.checkIn(it); store.checkOut(it) }
        val screen = start(MyOrdersActivity::class.java)
        val list = screen.findViewById<XRecyclerView>(R.id.recyclerView)
        waitFor("the first page") { texts(list, R.id.houseNameTextView).size == 10 }
        assertEquals(listOf("待入住", "房客取消", "评价", "付款"), texts(list, R.id.orderStateTextView).take(4))
        val rows = rows(list, R.id.itemButton)
        assertEquals("大理", rows[0].findViewById<TextView>(R.id.orderCityTextView).text.toString())
        assertEquals("¥ 299", rows[0].findViewById<TextView>(R.id.orderMoneyTextView).text.toString())
        // The stay prints as two yyyy-MM-dd dates joined by a double dash.
        assertTrue(rows[0].findViewById<TextView>(R.id.checkInDateTextView).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d--\\d{4}-\\d\\d-\\d\\d")))
        // The payment deadline shows only on the unpaid row: it is hidden on the paid rows[0] and
        // ends in 前有效 on rows[3].
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.validExpirationDateTextView).visibility)
        assertTrue(rows[3].findViewById<TextView>(R.id.validExpirationDateTextView).text.endsWith(" 前有效"))

        // Each target differs: the row opens the detail with the order id, 付款 passes the whole
        // Orders parcel, and 评价 opens the review form.
        rows[0].findViewById<View>(R.id.itemButton).performClick()
        assertEquals(ids[10], nextStarted().getIntExtra(IntentKey.ID.name, 0))
        rows[3].findViewById<View>(R.id.orderStateTextView).performClick()
        assertEquals(ids[7], nextStarted().getParcelableExtra<Orders>(IntentKey.ORDERS.name).reservationId)
        rows[2].findViewById<View>(R.id.orderStateTextView).performClick()
        assertEquals(PubOrderCommentActivity::class.java.name, nextStarted().component!!.className)

        // after a reload, rows without an action start nothing, whichever row's view they reuse
        list.refresh()
        // settle runs the reload to its end, so the rows are rebound before their state views are
        // clicked.
        settle()
        rows(list, R.id.itemButton).map { it.findViewById<TextView>(R.id.orderStateTextView) }.filter { it.text in listOf("待入住", "房客取消") }
                .forEach { it.performClick() }
        // Null means none of those clicks started any screen.
        assertNull(shadowOf(app).nextStartedActivity)

        // Loading more is still on because only ten of the eleven orders are shown.
        assertTrue(list.isLoadingMoreEnabled)
        // a load-more that fails leaves its page to the next one
        withoutNetwork { dragToEnd(list) }
        // The retry loads the eleventh order, and the list then turns loading more off since
        // nothing remains.
        dragToEnd(list)
        waitFor("the second page") { texts(list, R.id.houseNameTextView).size == 11 }
        assertTrue(!list.isLoadingMoreEnabled)
    }

    @Test
    fun `J31 an order's detail shows the stay and the host, and the actions its state allows`() {
        // House 1006 needs the host's acceptance, so a new booking starts at 申请中 with only the
        // cancel action shown.
        val id = book(newGuest("13900110021").token!!, 1006, 120)
        val controller = detail(id)
        val screen = controller.get()
        shown(screen, "申请中")
        assertEquals("西湖边的茶园小院", text(screen, R.id.houseNameTextView))
        assertEquals("1 晚", text(screen, R.id.nightTotalTextView))
        assertEquals("14:00 后", text(screen, R.id.checkInTimeTextView))
        assertEquals("王女士", text(screen, R.id.hostNickNameTextView))
        assertEquals("取消订单", text(screen, R.id.customOneBtnLabel))
        assertTrue(!visible(screen, R.id.customTwoBtn))

        // Each step moves the order one state on in the store. After pause and resume the detail
        // shows the new state and its second action. The cancel button stays only while the order
        // is 待付款 or 待入住.
        for ((step, state, action) in listOf(Triple({ store.hostAccept(id) }, "待付款", "去支付"), Triple({ store.markPaid(id) }, "待入住", "分享"),
                Triple({ store.checkIn(id) }, "已入住", "分享"), Triple({ store.checkOut(id) }, "已退房", "去评价"))) {
            step()
            controller.pause().resume()
            shown(screen, state)
            assertEquals(action, text(screen, R.id.customTwoBtnLabel))
            assertEquals(state == "待付款" || state == "待入住", visible(screen, R.id.customOneBtn))
        }
        // After payment the payment list has exactly one row, and checking in or out adds none.
        assertEquals(1, screen.findViewById<LinearLayout>(R.id.payInfoListView).childCount)

        // The contact button opens a chat, and the host's home button passes the host id, 102 for
        // this house.
        click(screen, R.id.contactClientBtn)
        assertEquals(ChatActivity::class.java.name, nextStarted().component!!.className)
        click(screen, R.id.viewClientHomeBtn)
        val host = nextStarted()
        assertEquals(HostHomePageActivity::class.java.name, host.component!!.className)
        assertEquals(102, host.getIntExtra(IntentKey.HOST_ID.name, 0))
    }

    @Test
    fun `J32 cancelling asks first, its cancel button keeps the order, its confirm cancels and refunds by the house's rule`() {
        val token = newGuest("13900110022").token!!
        // Paid, so the order stands at 待入住, status 3 in the store, when cancelling begins.
        val id = book(token, 1005, 112)
        store.markPaid(id)
        val screen = detail(id).get()
        shown(screen, "待入住")
        // The dialog's cancel button must leave the server's status at 3.
        cancelWith(screen, R.id.cancelButton)
        assertEquals(3, store.orderStatus(id))

        // The confirm cancels the order. The store reads -2 and the bottom toolbar with the
        // actions goes away. A second payment row shows the refund of the whole ¥439 at 100% by
        // this house's rule.
        cancelWith(screen, R.id.confirmButton)
        waitForToast("取消订单成功")
        shown(screen, "房客取消")
        assertEquals(-2, store.orderStatus(id))
        assertTrue(!visible(screen, R.id.bottomToolBar))
        val refund = screen.findViewById<LinearLayout>(R.id.payInfoListView).getChildAt(1)
        assertEquals("-¥439", refund.findViewById<TextView>(R.id.payMoneyTextView).text.toString())
        assertEquals("退款（100%）", refund.findViewById<TextView>(R.id.payRemarkTextView).text.toString())
    }

    @Test
    fun `J32 an order the host refused meanwhile can no longer be cancelled`() {
        val id = book(newGuest("13900110023").token!!, 1006, 126)
        val controller = detail(id)
        // The detail still shows 申请中 while the store refuses the order, so the cancel is sent
        // against a state that no longer allows it, and the server's message comes back as a
        // toast.
        shown(controller.get(), "申请中")
        store.hostRefuse(id)
        cancelWith(controller.get(), R.id.confirmButton)
        waitForToast("当前订单状态不能取消")
        // Only a reload brings the refusal to the screen as 房东取消.
        controller.pause().resume()
        shown(controller.get(), "房东取消")
    }

    @Test
    fun `J33 sharing a stay sends WeChat a mini-program card with the order's sharing code`() {
        val token = newGuest("13900110024").token!!
        val id = book(token, 1005, 114)
        store.markPaid(id)
        val screen = detail(id).get()
        shown(screen, "待入住")
        // For a paid order the second action is 分享; the test reads the requests the WeChat API
        // recorded and waits until the last one's title names the house.
        click(screen, R.id.customTwoBtn)
        waitFor("the card") { (WXAPIFactory.sentRequests.lastOrNull() as? SendMessageToWX.Req)?.message?.title == "我入住了[大东海椰林公寓]" }
        val card = (WXAPIFactory.sentRequests.last() as SendMessageToWX.Req).message.mediaObject as WXMiniProgramObject
        // The sharing code is fetched from the server separately and must be the one the card's
        // path carries, next to the order id and the guest's nickname.
        val code = get("/guest/reservationSharingCode?reservationId=$id", token).getJSONObject("result").getString("sharingCode")
        assertEquals("/pages/orderDetail/index?isShare=1&id=$id&nickName=用户0024&sharingCode=$code", card.path)
    }

    @Test
    fun `J34 the price breakdown shows the nights, the extra guest, cleaning, the host's discount and the deposit`() {
        // Three nights at 458 for three guests with the host's discount give the rows below. That
        // is 458×3 = 1374, one extra guest 100×1×3 = 300, cleaning 50, and 10% of 1374 off, 137.4.
        // The total is 1374 + 300 + 50 − 137.4 = 1586.6, with the ¥500 deposit shown apart.
        val id = book(newGuest("13900110025").token!!, 1001, 150, nights = 3, guests = 3, hostDiscount = 1)
        val screen = detail(id).get()
        shown(screen, "待付款")
        click(screen, R.id.viewMoneyDetailBtn)
        // The breakdown is started from the intent the detail's button fired.
        val breakdown = start(OrdersPayDetailActivity::class.java, nextStarted())
        val rows = breakdown.findViewById<LinearLayout>(R.id.payListView)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.priceNameTextView).text.toString() }
        val prices = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.priceTextView).text.toString() }
        // Row names are compared with the app's own string resources, so the test checks which
        // rows appear and in what order, not their wording.
        assertEquals(listOf(R.string.pay_detail_ui_label_house_price, R.string.pay_detail_ui_label_add_client_price, R.string.pay_detail_ui_label_clear_price,
                R.string.pay_detail_ui_label_landlord_safe).map { breakdown.getString(it) }, names)
        assertEquals(listOf("¥458×3晚", "¥300", "¥50", "-¥137.4"), prices)
        assertEquals("100元x1人x3晚", rows.getChildAt(1).findViewById<TextView>(R.id.subPriceTextView).text.toString())
        assertEquals("¥1,586.6", text(breakdown, R.id.totalPriceTextView))
        assertEquals("¥500", text(breakdown, R.id.securityDepositTextView))
    }

    @Test
    fun `J35 a review needs the stars, text and every category score, then the order shows it reviewed`() {
        // An order in the checked-out state shows 评价 as its only row action in the list.
        val (token, id) = stayedOrder("13900110026", 116)
        val orders = Robolectric.buildActivity(MyOrdersActivity::class.java).setup()
        val list = orders.get().findViewById<XRecyclerView>(R.id.recyclerView)
        waitFor("the order") { texts(list, R.id.orderStateTextView) == listOf("评价") }
        rows(list, R.id.itemButton)[0].findViewById<View>(R.id.orderStateTextView).performClick()
        val screen = start(PubOrderCommentActivity::class.java, nextStarted())
        assertEquals("大东海椰林公寓", text(screen, R.id.houseNameTextView))
        // Toasts are reset before each submit so that waitForToast can only match the message this
        // submit produced.
        fun submit(toast: String) {
            ShadowToast.reset()
            click(screen, R.id.submitButton)
            waitForToast(toast)
        }
        // Each submit is refused with the first rule still unmet: overall stars, then text, then
        // each category score.
        submit("请给房源评分")
        screen.findViewById<MaterialRatingBar>(R.id.sumRatingBar).rating = 4f
        submit("请输入评价内容")
        val content = screen.findViewById<EditText>(R.id.commentContentEditText).text
        // Text made only of spaces counts as no text.
        content.replace(0, content.length, "   ")
        submit("请输入评价内容")
        content.replace(0, content.length, "海景很好，房东很热情")
        // The counter shows the ten characters typed against the 500 allowed.
        assertEquals("10/500", text(screen, R.id.wordTotalTextView))
        // Each category stays unscored until its toast has been seen, so the loop proves the five
        // are checked one by one in this order.
        for ((view, toast) in listOf(R.id.descScoreView to "请给房源信息描述是否准确打分", R.id.communicationScoreView to "请给与房东沟通交流打分",
                R.id.sanitationScoreView to "请给房间卫生状况打分", R.id.localScoreView to "请给房源地理位置打分", R.id.performanceScoreView to "请给房源性价比打分")) {
            submit(toast)
            screen.findViewById<ViewGroup>(view).findViewById<MaterialRatingBar>(R.id.scoreRatingBar).rating = 4.5f
        }
        // With all scores set the review is sent and thanked, and the screen finishes.
        submit("感谢您的评价")
        assertTrue(screen.isFinishing)

        // The server keeps the four stars as the rating and one score entry per category.
        val review = get("/guest/review?reservationId=$id", token).getJSONObject("result").getJSONObject("review")
        assertEquals(4, review.getInt("rating"))
        assertEquals("海景很好，房东很热情", review.getString("reviewerName"))
        assertEquals(5, review.getJSONArray("scoreDetails").length())
        // Resuming the list reloads it, and the row's action becomes 查看评价.
        orders.pause().resume()
        waitFor("the reviewed order") { texts(list, R.id.orderStateTextView) == listOf("查看评价") }
    }

    @Test
    fun `J36 my review shows its stars, scores and text, and the host's reply once given`() {
        val (token, id) = stayedOrder("13900110027", 118)
        // The review is posted straight to the server, with all five categories at 5.0, so this
        // test starts from an order that already has one.
        val scores = JSONArray(listOf("描述准确", "沟通交流", "卫生状况", "地理位置", "性价比").map { JSONObject().put("score", 5.0).put("show", it) })
        post("/guest/review", JSONObject().put("reservationId", id).put("score", 5).put("content", "很干净").put("scoreDetail", scores), token)
        val order = detail(id).get()
        waitFor("the reviewed order") { text(order, R.id.customTwoBtnLabel) == "查看评价" }
        click(order, R.id.customTwoBtn)
        val open = nextStarted()
        // The same intent is started twice, so the second screen loads the review again after the
        // host's reply is stored.
        var screen = start(ViewOrderCommentActivity::class.java, open)
        waitFor("my review") { text(screen, R.id.guestCommentContentTextView) == "很干净" }
        // Review dates print as yyyy.MM.dd, and both the review and the reply are made today.
        val today = SimpleDateFormat("yyyy.MM.dd").format(Date())
        assertEquals(today, text(screen, R.id.guestReviewDateTextView))
        assertEquals(5f, screen.findViewById<MaterialRatingBar>(R.id.sumRatingBar).rating)
        assertEquals(5, screen.findViewById<LinearLayout>(R.id.scoreListView).childCount)
        // Without a reply the host's part shows a placeholder, and its date is INVISIBLE, which
        // keeps its space.
        assertEquals("该房东还没有对您进行评价", text(screen, R.id.hostCommentContentTextView))
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.hostCommentDateTextView).visibility)

        store.replyReview(id, "欢迎再来", 5)
        screen = start(ViewOrderCommentActivity::class.java, open)
        waitFor("the reply") { text(screen, R.id.hostCommentContentTextView) == "欢迎再来" }
        assertEquals(today, text(screen, R.id.hostCommentDateTextView))
        assertEquals("海边的阿杰", text(screen, R.id.hostNickNameTextView))
        // Tapping the host's picture opens the host's home with host id 103.
        click(screen, R.id.hostHeadImageView)
        assertEquals(103, nextStarted().getIntExtra(IntentKey.HOST_ID.name, 0))
    }

    @Test
    fun `J36 an order with no review yet shows the server's word`() {
        val (_, id) = stayedOrder("13900110028", 119)
        val screen = start(ViewOrderCommentActivity::class.java, Intent().putExtra(IntentKey.ID.name, id))
        // The server's message is read from the first child of the retry view; the safe calls keep
        // the wait going while that view does not exist yet.
        waitFor("the word") { (screen.findViewById<ViewGroup?>(R.id.retryButton)?.getChildAt(0) as TextView?)?.text == "该订单还没有评价" }
    }
}
