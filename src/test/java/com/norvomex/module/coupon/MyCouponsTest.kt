/*
 * Checks the coupon and travel credit tabs of MyCouponsActivity and the exchange code field. tab()
 * picks the first fragment of a type and returns its view; row() finds the laid-out list row
 * holding a text and returns all its texts. The tests compare those text lists and look for the
 * usable mark.
 */
package com.norvomex.module.coupon

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.norvomex.guest.AppTest
import com.norvomex.guest.ui.my.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J45: my red packets, coupons and travel credit with their states, against the backend stand-in. */
class MyCouponsTest : AppTest() {

    /**
     * first throws if no fragment of that type is attached, and !! fails if its view is not
     * created yet.
     */
    private inline fun <reified T> MyCouponsActivity.tab() = supportFragmentManager.fragments.first { it is T }.view!!

    /** The texts of the list row that shows the text. */
    private fun View.row(text: String): List<String> {
        texts()
        val list = findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView)
        // Only rows laid out as children are searched; first throws when none holds the text.
        return (0 until list.childCount).map { list.getChildAt(it).texts() }.first { it.contains(text) }
    }

    @Test
    fun `J45 coupons and travel credit show with their states`() {
        signIn()
        val coupons = start(MyCouponsActivity::class.java)
        waitFor("the coupons") { coupons.tab<DiscountCouponFragment>().texts().contains("新人红包") }
        val list = coupons.tab<DiscountCouponFragment>()
        assertTrue(list.row("新人红包").contains("满300减50"))
        // usable coupons carry the valid sign; the used and the expired one (listed after them) not
        assertTrue(list.texts().contains("可用"))
        // The row's first three texts are the rule, the name and the condition line, in that
        // order.
        assertEquals(listOf("满500减80", "春节红包", "#满500元减80元"), list.row("春节红包").take(3))
        assertFalse(list.row("春节红包").contains("可用") || list.row("老用户回归").contains("可用"))

        // Moving the pager to index 1 brings up the credit fragment, so the test waits for a
        // BalanceFragment with a view.
        coupons.findViewById<android.support.v4.view.ViewPager>(R.id.viewPager).currentItem = 1
        waitFor("the travel credit") { coupons.supportFragmentManager.fragments.any { it is BalanceFragment && it.view != null } }
        val credit = coupons.tab<BalanceFragment>()
        assertEquals("¥60", credit.findViewById<android.widget.TextView>(R.id.total).text.toString())
        assertEquals(listOf("¥60", "面值100 / 余额60"), credit.row("面值100 / 余额60").take(2))
        assertTrue(credit.row("面值100 / 余额60").contains("可用"))
        assertFalse(credit.row("¥50").contains("可用"))
    }

    @Test
    fun `J45 the exchange button shows with a code and is enabled from eight characters`() {
        signIn()
        val coupons = start(MyCouponsActivity::class.java)
        val code = coupons.findViewById<EditText>(R.id.editCode)
        val button = coupons.findViewById<Button>(R.id.exchangeButton)
        // The button is hidden while the code is empty, shows for any text, and is enabled only
        // from eight characters: seven gives a visible but disabled button.
        assertEquals(View.GONE, button.visibility)
        code.setText("ABC1234")
        assertEquals(View.VISIBLE, button.visibility)
        assertFalse(button.isEnabled)
        code.setText("ABC12345")
        assertTrue(button.isEnabled)
    }
}
