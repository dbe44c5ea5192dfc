package com.norvomex.guest.ui.my.coupon.invalid

import android.support.v7.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.texts
import com.norvomex.guest.ui.orders.dragToEnd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J46: used and expired coupons (a screen nothing starts; started directly), against the backend stand-in. */
class MyInvalidCouponTest : AppTest() {

    private fun rows(screen: MyInvalidCouponActivity): List<List<String>> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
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
        assertEquals(listOf("¥80", "满500元减80元", "• 满500元可用"), used.take(3))
        assertTrue(used.contains(screen.getString(R.string.app_icon_used)))
        val expired = rows(screen).first { it.contains("满200元减20元") }
        assertTrue(expired.contains(screen.getString(R.string.app_icon_expired)))
    }

    @Test
    fun `J46 a page that failed to load is asked for again by the next load-more`() {
        signIn("13800000003", "zhang888")
        val screen = start(MyInvalidCouponActivity::class.java)
        val list = screen.findViewById<XRecyclerView>(R.id.recyclerView)
        waitFor("the first page") { couponRows(screen) == 10 }
        System.setProperty("api.base", "http://127.0.0.1:1")
        dragToEnd(list, 400)
        waitForToast(screen.getString(R.string.network_error_hint))
        System.setProperty("api.base", server.base())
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
