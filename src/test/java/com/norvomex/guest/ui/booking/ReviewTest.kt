/*
 * Tests BookingCommentDetailActivity, opened from a house's detail page. It reads rows from the
 * RecyclerView and checks like counts against the server's own data over HTTP. reviews() goes from
 * the detail page through the review count to the list and then settles. rows() keeps only
 * children that have a nickname, which leaves out the hint row shown for an empty list. The paging
 * test creates a host whose house gets eleven finished stays with reviews, so the list has a first
 * page of ten and a second page of one; the host is removed in finally.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.orders.book
import com.norvomex.guest.ui.orders.certifiedGuest
import com.norvomex.guest.ui.orders.dragToEnd
import com.norvomex.guest.ui.orders.rows as laidOut
import com.norvomex.module.base.constant.BundleKey
import kotlinx.android.synthetic.main.activity_booking_comment_detail.*
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URL

/** J24: a house's reviews from its detail page, and liking one. */
class ReviewTest : AppTest() {

    private fun reviews(bookingId: Int): BookingCommentDetailActivity {
        val detail = start(BookingDetailActivity::class.java, Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, bookingId))
        waitFor("the detail") { detail.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.commentTotalTextView).performClick()
        val a = start(BookingCommentDetailActivity::class.java, nextStarted())
        // The hint row shows while the list is empty, before the first page arrives: wait for the page itself.
        settle()
        return a
    }

    private fun rows(a: BookingCommentDetailActivity) =
            (0 until a.recyclerView.childCount).map { a.recyclerView.getChildAt(it) }.filter { it.findViewById<View>(R.id.guestNicknameTextView) != null }

    private fun hint(a: BookingCommentDetailActivity) = (0 until a.recyclerView.childCount)
            .mapNotNull { a.recyclerView.getChildAt(it).findViewById<TextView>(R.id.hintTextView) }.firstOrNull()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The like count the server holds for a review (its `location` key). */
    private fun likes(bookingId: Int, reviewId: Int): Int {
        // Reads the list of reviews straight from the server, without going through the app, and
        // picks the entry whose accuracy equals reviewId; first throws when none matches.
        val list = JSONObject(URL(server.base() + "/guest/reviews?bookingId=$bookingId").readText()).getJSONObject("result").getJSONArray("list")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getInt("accuracy") == reviewId }.getInt("location")
    }

    @Test
    fun `J24 the reviews list newest first and a like counts on the server`() {
        signIn()
        // The count is read before the screen opens, so the test holds whatever likes earlier
        // tests left on the server.
        val before = likes(1001, 2)
        val rows = rows(reviews(1001))
        assertEquals(2, rows.size)
        assertEquals("旅行者老张", text(rows[0], R.id.guestNicknameTextView))
        assertEquals("位置方便，晚上稍微有点吵。", text(rows[0], R.id.commentContextTextView))
        assertEquals("小红", text(rows[1], R.id.guestNicknameTextView))
        assertEquals("${before}人觉得此评价有用", text(rows[0], R.id.useTotalTextView))
        rows[0].findViewById<View>(R.id.goodBtn).performClick()
        // The row's text is read again on each poll, so the new count is seen once the response
        // lands.
        waitFor("the like") { text(rows[0], R.id.useTotalTextView) == "${before + 1}人觉得此评价有用" }
        assertEquals(before + 1, likes(1001, 2))
    }

    @Test
    fun `J24 a review already liked says so`() {
        signIn("13800000003", "zhang888")
        val liked = rows(reviews(1001))[1]
        liked.findViewById<View>(R.id.goodBtn).performClick()
        waitForToast("您已经点过赞了")
        // The count stays at 1, so the repeated like was not counted.
        assertEquals("1人觉得此评价有用", text(liked, R.id.useTotalTextView))
    }

    @Test
    fun `J24 a house with no reviews shows the hint, without a login no like button, pulling down reloads`() {
        val empty = reviews(1003)
        assertEquals(0, rows(empty).size)
        assertEquals("没有找到评价" + app.getString(R.string.hint_refresh_screen_try), hint(empty)!!.text.toString())

        val a = reviews(1001)
        assertEquals(View.GONE, rows(a)[0].findViewById<View>(R.id.goodBtn).visibility)
        // The like is posted for another account without going through the screen, so the reload
        // must show a count the screen has not displayed yet.
        post("/guest/review/like", JSONObject().put("reviewId", 2).put("like", 1), server.store().login("13800000003"))
        val now = SystemClock.uptimeMillis()
        // DOWN near the top, five moves of 100 px each and UP at 510 px make a 500 px pull-down
        // drag.
        a.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        for (y in 1..5) a.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10f, 10f + y * 100, 0))
        a.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 510f, 0))
        // The check compares against the server's count at that moment, so it does not depend on a
        // fixed number.
        waitFor("the reload") { rows(a).size == 2 && text(rows(a)[0], R.id.useTotalTextView) == "${likes(1001, 2)}人觉得此评价有用" }
    }

    @Test
    fun `J24 a page of reviews that fails to load comes with the next pull up`() {
        // a house of its own with eleven reviews: a second page of one
        val hostId = server.store().addHost(1)
        try {
            // The first booking listed for the new host is used as the house for every stay.
            val house = JSONObject(URL(server.base() + "/public/bookings?hostId=$hostId").readText()).getJSONObject("result").getJSONArray("list").getJSONObject(0).getInt("bookingId")
            val token = certifiedGuest("13900002401").token!!
            repeat(11) {
                // The third argument steps by 2 for each stay (30, 32, up to 50), so no two
                // bookings get the same value.
                val id = book(token, house, 30 + 2 * it)
                // Each stay is marked paid, checked in and checked out, in that order, before its
                // review is posted.
                server.store().run { markPaid(id); checkIn(id); checkOut(id) }
                post("/guest/review", JSONObject().put("reservationId", id).put("score", 5).put("content", "第${it + 1}次入住"), token)
            }
            val a = reviews(house)
            // The first page holds ten of the eleven reviews.
            assertEquals(10, laidOut(a.recyclerView, R.id.guestNicknameTextView).size)
            // The first drag to the end runs without network, so loading the second page fails;
            // the next drag must then load it.
            withoutNetwork { dragToEnd(a.recyclerView) }
            dragToEnd(a.recyclerView)
            waitFor("the second page") { laidOut(a.recyclerView, R.id.guestNicknameTextView).size == 11 }
        } finally {
            // finally removes the host even when an assertion fails, so later tests do not see its
            // house or reviews.
            server.store().removeHost(hostId)
        }
    }
}
