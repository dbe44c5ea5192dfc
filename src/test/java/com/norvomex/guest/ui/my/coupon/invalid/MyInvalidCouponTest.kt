package com.norvomex.guest.ui.my.coupon.invalid

import android.support.v7.widget.RecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.texts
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
    fun `J46 a guest without such coupons sees the empty hint`() {
        newGuest("13900130004")
        val screen = start(MyInvalidCouponActivity::class.java)
        waitFor("the hint") { rows(screen).any { it.contains("无已使用或已过期红包") } }
    }
}
