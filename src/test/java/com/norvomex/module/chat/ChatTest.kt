/*
 * Exercises the chat with a host and the messages tab against the test server and the IM SDK.
 * rows() turns a ListView's adapter items into their toString texts, which the assertions compare
 * whole. onServer() fetches the user's conversations directly with the token header, so a test can
 * wait until the server holds a conversation before reading the tab. Tests start from a house
 * detail, an order detail or direct post() calls, then check the chat header, the sent and
 * received messages, the tab rows and where tapping a row leads.
 */
package com.norvomex.module.chat

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.orders.OrdersDetailActivity
import com.norvomex.module.base.config.IntentKey
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

/** J26 and J58: the chat with a host over IM and the messages tab, against the backend stand-in. */
class ChatTest : AppTest() {

    /**
     * Relies on each item's toString being the row as shown: a name, a middle dot and the house
     * name, then a newline and the last message.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /** The user's messages tab rows on the server, as a test's own call. */
    private fun onServer(token: String) = (URL(server.base() + "/guest/conversations").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("token", token) }.inputStream.reader().readText()

    /**
     * The default argument starts a fresh MainActivity; passing one reuses a window already open.
     */
    private fun openMessageTab(main: MainActivity = start(MainActivity::class.java)): ListView {
        main.findViewById<LinearLayout>(R.id.messageTabBtn).performClick()
        var list: ListView? = null
        // The list view exists only once the tab's fragment is shown, so the wait keeps looking it
        // up and stores it when found.
        waitFor("the messages tab") { main.findViewById<ListView>(R.id.conversationListView)?.also { list = it } != null }
        return list!!
    }

    @Test
    fun `J26 contacting the host of a house opens the chat, and a sent message shows there and in the messages tab`() {
        val token = signIn().token!!
        val main = start(MainActivity::class.java)
        val detail = start(BookingDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, 1003))
        waitFor("the house") { detail.findViewById<TextView>(R.id.bookingNameTextView).text.isNotEmpty() }
        detail.findViewById<View>(R.id.contactHostButton).performClick()
        // The contact button only records a started ChatActivity intent; launching it with that
        // intent makes the chat screen actually run.
        val chat = start(ChatActivity::class.java, started(ChatActivity::class.java))
        assertEquals("林先生", chat.findViewById<TextView>(R.id.hostNameTextView).text.toString())
        assertEquals("五道口学院风单间", chat.findViewById<TextView>(R.id.bookingNameTextView).text.toString())

        chat.findViewById<EditText>(R.id.messageEditText).setText("请问可以提前入住吗")
        chat.findViewById<Button>(R.id.sendButton).performClick()
        val messages = chat.findViewById<ListView>(R.id.messageListView)
        // Own messages are prefixed with a self marker and a full-width colon, received ones with
        // the host's name.
        waitFor("the sent message") { rows(messages).lastOrNull() == "我：请问可以提前入住吗" }
        // Simulates the host, peer id 101, sending a text into a C2C conversation through the IM
        // SDK.
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "101", TIMMessage().apply { addElement(TIMTextElem().apply { text = "可以，中午就行" }) })
        waitFor("the host's answer") { rows(messages).lastOrNull() == "林先生：可以，中午就行" }

        // Waits for the server first, so the tab loads a list that already includes this
        // conversation.
        waitFor("the conversation on the server") { onServer(token).contains("五道口学院风单间") }
        val list = openMessageTab(main)
        waitFor("the conversation in the tab") { rows(list).contains("林先生 · 五道口学院风单间\n可以，中午就行") }
    }

    @Test
    fun `J58 the messages tab lists the order notice and the conversations and opens each`() {
        val token = newGuest("13900001501", "pw123456").token!!
        val day = LocalDate.now().plusDays(420)
        val order = post("/guest/reservation/submit", JSONObject().put("bookingId", 1006).put("checkInDate", day)
                .put("checkOutDate", day.plusDays(2)), token).getJSONObject("result").getInt("reservationId")
        post("/guest/conversation", JSONObject().put("hostId", 103).put("bookingId", 1004)
                .put("conversationInitReasonName", "GUEST_CONTACT_HOST_ABOUT_BOOKING"), token)
        val list = openMessageTab()
        waitFor("two rows") { list.adapter.count == 2 }
        // A conversation with no message yet shows an empty line after the newline.
        assertEquals(listOf("系统通知\n西湖边的茶园小院：预订申请已提交，等待房东确认", "海边的阿杰 · 海棠湾无边泳池海景别墅\n"), rows(list))

        // Row 0, the order notice, opens that reservation's detail; row 1 opens the chat with the
        // host and booking ids.
        list.performItemClick(null, 0, 0)
        assertEquals(order, started(OrdersDetailActivity::class.java).getIntExtra(IntentKey.ID.name, 0))
        list.performItemClick(null, 1, 1)
        val chat = started(ChatActivity::class.java)
        assertEquals(103, chat.getIntExtra(IntentKey.HOST_ID.name, 0))
        assertEquals(1004, chat.getIntExtra(IntentKey.BOOKING_ID.name, 0))
    }

    @Test
    fun `the messages tab of a user with no messages shows the empty hint`() {
        newGuest("13900001502", "pw123456")
        val list = openMessageTab()
        // settle() lets pending work finish first, so the check sees the hint after loading rather
        // than the one shown from the start.
        settle() // the hint shows from the start, while the list is empty
        waitFor("the empty hint") { list.emptyView.visibility == View.VISIBLE }
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun `contacting the host about an order relates the conversation to the order, and the chat opens it`() {
        val token = newGuest("13900001503", "pw123456").token!!
        val day = LocalDate.now().plusDays(430)
        val order = post("/guest/reservation/submit", JSONObject().put("bookingId", 1008).put("checkInDate", day)
                .put("checkOutDate", day.plusDays(1)), token).getJSONObject("result").getInt("reservationId")
        val detail = start(OrdersDetailActivity::class.java, Intent().putExtra(IntentKey.ID.name, order))
        waitFor("the order") { detail.findViewById<TextView>(R.id.houseNameTextView).text.isNotEmpty() }
        // The order detail's contact button starts a chat about this order's house.
        detail.findViewById<LinearLayout>(R.id.contactClientBtn).performClick()
        val chat = start(ChatActivity::class.java, started(ChatActivity::class.java))
        waitFor("the conversation on the server") { onServer(token).contains("洱海边的客栈单间") }
        val list = openMessageTab()
        waitFor("the conversation about the order") { rows(list).any { it.startsWith("海边的阿杰 · 洱海边的客栈单间") } }

        // The chat's booking view opens the order detail for this reservation, as the conversation
        // is tied to the order.
        chat.findViewById<View>(R.id.bookingView).performClick()
        assertEquals(order, started(OrdersDetailActivity::class.java).getIntExtra(IntentKey.ID.name, 0))
    }
}
