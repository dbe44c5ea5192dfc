/*
 * Checks the list of used and expired coupons: their marks, the cap line, paging after a failed
 * load, and the empty hint. rows lays out the whole window once, then takes each list child's
 * visible non-blank texts and drops children that show none. couponRows counts only the rows that
 * carry a validity line. Tests that change coupons use their own reservation or a fresh account.
 */
package com.norvomex.guest.ui.my.coupon.invalid

import android.support.v7.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.texts
import com.norvomex.guest.ui.orders.dragToEnd
import com.norvomex.guest.ui.orders.stay
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J46: used and expired coupons (a screen nothing starts; started directly), against the backend stand-in. */
class MyInvalidCouponTest : AppTest() {

    private fun rows(screen: MyInvalidCouponActivity): List<List<String>> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The result is discarded. The layout pass gives the list's children sizes before each one
        // is read.
        list.rootView.texts()
        return (0 until list.childCount).map { list.getChildAt(it).texts().filter { it.isNotBlank() } }.filter { it.isNotEmpty() }
    }

    /** How many rows show a coupon (each has its validity line). */
    private fun couponRows(screen: MyInvalidCouponActivity) = rows(screen).count { row -> row.any { it.startsWith("有效期") } }

    @Test
    fun `J46 a used and an expired coupon show with their marks`() {
        signIn()
        val screen = start(MyInvalidCouponActivity::class.java)
        waitFor("the coupons") { rows(screen).any { it.contains("满500元减80元") } }
        val used = rows(screen).first { it.contains("满500元减80元") }
        // The first three texts of a coupon row are its amount, its title and its condition line.
        assertEquals(listOf("¥80", "满500元减80元", "• 满500元可用"), used.take(3))
        assertTrue(used.contains(screen.getString(R.string.app_icon_used)))
        val expired = rows(screen).first { it.contains("满200元减20元") }
        assertTrue(expired.contains(screen.getString(R.string.app_icon_expired)))
    }

    @Test
    fun `J46 a row that showed a percentage coupon shows no cap once it holds a fixed one`() {
        val token = signIn().token!!
        val (checkIn, checkOut) = stay(190, 1)
        // Booking with couponId 2 uses a percentage coupon, so it shows among the used ones with
        // its cap line. The cancel below releases it, and after the refresh a row that held it may
        // be rebound to a fixed coupon, which must not keep the cap line.
        val id = post("/guest/reservation/submit", JSONObject().put("bookingId", 1008).put("checkInDate", checkIn).put("checkOutDate", checkOut)
            .put("numberOfGuests", 1).put("guestName", "王五").put("idCardNumber", "110105199001011234")
            .put("coupon", JSONObject().put("couponId", 2)), token).getJSONObject("result").getInt("reservationId")
        val screen = start(MyInvalidCouponActivity::class.java)
        waitFor("the used percentage coupon") { rows(screen).any { it.contains("• 最多可以抵扣100元") } }
        post("/guest/reservation/cancel", JSONObject().put("reservationId", id), token)
        screen.findViewById<XRecyclerView>(R.id.recyclerView).refresh()
        settle()
        // Two coupon rows remain after the cancel.
        assertEquals(2, couponRows(screen))
        assertTrue(rows(screen).none { row -> row.any { it.startsWith("• 最多可以抵扣") } })
    }

    @Test
    fun `J46 a page that failed to load is asked for again by the next load-more`() {
        signIn("13800000003", "zhang888")
        val screen = start(MyInvalidCouponActivity::class.java)
        val list = screen.findViewById<XRecyclerView>(R.id.recyclerView)
        // This account has more than ten such coupons: the first page gives 10, and the next page
        // adds the eleventh.
        waitFor("the first page") { couponRows(screen) == 10 }
        // The first load-more runs offline and fails. The second drag must ask for the same page
        // again rather than skip it.
        withoutNetwork { dragToEnd(list, 400) }
        dragToEnd(list, 400)
        waitFor("the second page") { couponRows(screen) == 11 }
    }

    @Test
    fun `J46 a guest without such coupons sees the empty hint`() {
        newGuest("13900130004")
        val screen = start(MyInvalidCouponActivity::class.java)
        waitFor("the hint") { rows(screen).any { it.contains("无已使用或已过期红包") } }
    }
}
