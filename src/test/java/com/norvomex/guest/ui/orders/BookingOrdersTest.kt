/*
 * Tests the booking form that a house's detail screen opens. orderForm starts the detail with
 * dates, presses book, starts the form from the captured intent and waits for the quote. The
 * form's totals come from the server's quote, so every change of dates, guests, coupon or host
 * discount is followed by a wait for the new quote before totals are read. Screens the form opens
 * for a result, the coupon list and the identity editor, are driven until they finish, and their
 * result is handed back with receiveResult. Other accounts book the same dates at chosen moments
 * so that the quote or the submit fails.
 */
package com.norvomex.guest.ui.orders

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Orders
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.my.auth.EditUserAuthActivity
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.guest.ui.my.orders.MyOrdersActivity
import com.norvomex.guest.ui.my.orders.PayActivity
import com.norvomex.module.base.constant.BundleKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** J27 and J28: the order form from a house's detail, the booker, guests, coupons and host discounts, submit. */
class BookingOrdersTest : AppTest() {

    /** The order form as the house's detail opens it for a stay of [nights] nights about [from] days on, quoted. */
    private fun orderForm(house: Int, from: Int, nights: Int): BookingOrdersActivity {
        // stay gives check-in and check-out as ISO dates about [from] days on; the detail takes
        // both as extras.
        val (checkIn, checkOut) = stay(from, nights)
        val detail = start(BookingDetailActivity::class.java, Intent().putExtra(BundleKey.ID.name, house)
            .putExtra(BundleKey.CHECK_IN_DATE.name, checkIn).putExtra(BundleKey.CHECK_OUT_DATE.name, checkOut))
        waitFor("the house") { detail.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        click(detail, R.id.bookingOrdersButton)
        val form = start(BookingOrdersActivity::class.java, nextStarted())
        // An empty average price means the quote has not answered yet.
        waitFor("the quote") { text(form, R.id.averagePrice).isNotEmpty() }
        return form
    }

    /** Opens the coupon list of [button], taps the row titled [title], and hands the list's answer back to the form. */
    private fun choose(form: BookingOrdersActivity, button: Int, title: String) {
        // The list opens for a result and its rows are matched by title. Tapping one selects it,
        // or unselects it if it is already chosen, and the list then finishes.
        click(form, button)
        val request = nextStarted()
        val screen = start(CouponListActivity::class.java, request)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the coupons") { texts(list, R.id.couponTitleTextView).contains(title) }
        rows(list, R.id.itemButton).first { it.findViewById<TextView>(R.id.couponTitleTextView).text == title }
            .findViewById<View>(R.id.itemButton).performClick()
        waitFor("the new quote") { screen.isFinishing }
        // Robolectric does not pass a result between activities started this way, so the list's
        // result code and intent are delivered to the form here.
        shadowOf(form).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Picks a new stay in the form's date picker: taps both days in their month's calendar, then 保存. */
    private fun pickStay(form: BookingOrdersActivity, checkIn: String, checkOut: String) {
        // The form fills bookingCalendars from the server; until then there is no month to find.
        waitFor("the calendar") { form.bookingCalendars.isNotEmpty() }
        click(form, R.id.checkDateLinearLayout)
        // One second of main-looper time lets the picker fragment be added and laid out before its
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val picker = form.supportFragmentManager.findFragmentByTag(MonthCalendarFragment.TAG)!!.view!!
        for (day in listOf(LocalDate.parse(checkIn), LocalDate.parse(checkOut))) {
            // Months are matched by year and month, and the picker's n-th month view belongs to
            // the n-th entry of bookingCalendars.
            val month = form.bookingCalendars.indexOfFirst { it.year == day.year && it.month == day.monthValue }
            val monthView = picker.findViewById<LinearLayout>(R.id.calendarListLinearLayout).getChildAt(month)
                .findViewById<CalendarView>(R.id.calendarView).getChildAt(1)
            // Cells are square, a seventh of the grid's width, so rows and columns share one size.
            val cell = monthView.width / 7f
            // Columns start on Sunday, because dayOfWeek runs from 1 for Monday to 7 for Sunday
            // and % 7 makes Sunday 0. For a month whose 1st is a Wednesday (3), the 10th has index
            // 3 + 10 − 1 = 12. That is column 12 % 7 = 5 and row 12 / 7 = 1, tapped at 5.5 and 1.5
            // cells.
            val index = day.withDayOfMonth(1).dayOfWeek.value % 7 + day.dayOfMonth - 1
            val now = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                // A down and an up at the same spot and time make a tap at the centre of the cell.
                monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (index % 7 + 0.5f) * cell, (index / 7 + 0.5f) * cell, 0))
        }
        // Both days stay only chosen until 保存 hands them to the form.
        picker.findViewById<View>(R.id.saveButton).performClick()
    }

    @Test
    fun `J27 booking an instant house shows the quote and the booker, follows the dates and guests, and opens payment`() {
        // A certified guest has identity details, so the booker's name and id show without a
        // prompt.
        certifiedGuest("13900110001")
        val form = orderForm(1005, 100, 2)
        waitFor("the booker") { text(form, R.id.userIDValue).isNotEmpty() }
        assertEquals("提交预订", text(form, R.id.submitOrderBtnLabel))
        assertEquals("王五", text(form, R.id.userNameValue))
        assertEquals("110105199001011234", text(form, R.id.userIDValue))
        // Two nights at 399 make 798, and 40 cleaning brings the total to ¥838; each guest above 2
        // costs 80 a night.
        assertEquals("¥399x2晚", text(form, R.id.averagePrice))
        assertEquals("¥838", text(form, R.id.payMoneyTextView))
        assertEquals("超出 2 人加收 80元/人/晚", text(form, R.id.plusMoneyDescTextView))

        val (checkIn, checkOut) = stay(100, 3)
        pickStay(form, checkIn, checkOut)
        // A third night makes 1197 + 40 = 1237.
        waitFor("three nights") { text(form, R.id.averagePrice) == "¥399x3晚" }
        assertEquals("3晚", text(form, R.id.nightTotalTextView))
        assertEquals("¥1,237", text(form, R.id.payMoneyTextView))
        click(form, R.id.viewFeeDetailBtn)
        val nights = form.findViewById<LinearLayout>(R.id.houseFeeDetailListView).getChildAt(0)
        assertEquals("399元x3晚", nights.findViewById<TextView>(R.id.feeDescTextView).text.toString())
        assertEquals("¥1,197", nights.findViewById<TextView>(R.id.feeTextView).text.toString())
        assertEquals(listOf("¥40", "¥300"), listOf(R.id.clearPrice2TextView, R.id.securityDeposit2TextView).map { text(form, it) })

        // Each added guest asks for a new quote, and answered waits for it before the next tap.
        // Three guests are one above the two included, so the extra is 80 × 1 × 3 = 240 and the
        // total 1237 + 240 = 1477.
        click(form, R.id.plus)
        answered(form)
        click(form, R.id.plus)
        assertEquals("3位房客", text(form, R.id.guestCountView))
        assertEquals("¥240", text(form, R.id.plusPriceTextView))
        answered(form)
        assertEquals("¥1,477", text(form, R.id.payMoneyTextView))
        // A fourth guest is refused, since the house takes at most three.
        click(form, R.id.plus)
        waitForToast("最多可以入住3人")

        click(form, R.id.submitOrderBtn)
        waitForToast("提交成功")
        val pay = nextStarted()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        val order = pay.getParcelableExtra<Orders>(BundleKey.ORDERS.name)
        // The order carries its price as 147700 for the shown ¥1,477, a hundred units to the yuan,
        // and it sits at status 2 until paid.
        assertEquals(147700L, order.price)
        assertEquals(checkIn, order.checkInDate)
        assertEquals(2, server.store().orderStatus(order.reservationId!!))
        // A successful submit opens payment and closes the form.
        assertTrue(form.isFinishing)
    }

    @Test
    fun `J27 extra guests chosen before new dates are charged for the new nights`() {
        signIn()
        val form = orderForm(1005, 170, 2)
        // Three guests over two nights cost 80 × 1 × 2 = 160. After the move to three nights the
        // extra is priced again as 240, in the form and in the fee list alike.
        click(form, R.id.plus)
        answered(form)
        click(form, R.id.plus)
        answered(form)
        assertEquals("¥160", text(form, R.id.plusPriceTextView))
        val (checkIn, checkOut) = stay(170, 3)
        pickStay(form, checkIn, checkOut)
        waitFor("three nights") { text(form, R.id.averagePrice) == "¥399x3晚" }
        assertEquals("¥240", text(form, R.id.plusPriceTextView))
        click(form, R.id.viewFeeDetailBtn)
        assertEquals("¥240", text(form, R.id.plusFeeTextView))
    }

    @Test
    fun `J27 when the stay is taken before the form's quote, the form opens no fee list, takes no credit, and submit shows the server's word`() {
        signIn("13800000002", "hong2024")
        val (checkIn, checkOut) = stay(175, 2)
        val detail = start(BookingDetailActivity::class.java, Intent().putExtra(BundleKey.ID.name, 1001)
            .putExtra(BundleKey.CHECK_IN_DATE.name, checkIn).putExtra(BundleKey.CHECK_OUT_DATE.name, checkOut))
        waitFor("the house") { detail.findViewById<View>(R.id.contentView).visibility == View.VISIBLE }
        // Another account takes the same nights after the detail has loaded but before the form
        // asks for its quote. The quote therefore fails with the server's message naming the first
        // night.
        book(server.store().login("13800000001"), 1001, 175, 2)
        click(detail, R.id.bookingOrdersButton)
        val form = start(BookingOrdersActivity::class.java, nextStarted())
        waitForToast("$checkIn 已被预订")
        waitFor("the booker") { text(form, R.id.userIDValue).isNotEmpty() }
        // Without a quote the fee list stays hidden and the travel savings field keeps 0 whatever
        // is typed.
        click(form, R.id.viewFeeDetailBtn)
        assertEquals(View.GONE, form.findViewById<View>(R.id.feeDetailView).visibility)
        form.findViewById<EditText>(R.id.travelSavingEdit).setText("20")
        assertEquals("0", text(form, R.id.travelSavingEdit))
        // Reset so the next wait matches the submit's toast and not the earlier one.
        ShadowToast.reset()
        click(form, R.id.submitOrderBtn)
        waitForToast("$checkIn 已被预订")
    }

    @Test
    fun `J27 a house that needs the host's acceptance is requested and the list of orders opens`() {
        val token = certifiedGuest("13900110002").token!!
        // House 1006 needs the host's acceptance, so the button reads 提交申请. Success opens my
        // orders instead of payment, and the order starts at status 1.
        val form = orderForm(1006, 100, 1)
        waitFor("the booker") { text(form, R.id.userIDValue).isNotEmpty() }
        assertEquals("提交申请", text(form, R.id.submitOrderBtnLabel))
        click(form, R.id.submitOrderBtn)
        waitForToast("提交成功")
        assertEquals(MyOrdersActivity::class.java.name, nextStarted().component!!.className)
        val order = get("/guest/reservations", token).getJSONObject("result").getJSONArray("list").getJSONObject(0)
        assertEquals(1, order.getInt("status"))
    }

    @Test
    fun `J27 a booker without identity details is asked for them and fills them in from the order form`() {
        newGuest("13900110003")
        val form = orderForm(1005, 103, 1)
        settle() // the booker's details, asked for by the form, have answered
        // A new guest has no identity details, and submit is refused until they are filled in.
        click(form, R.id.submitOrderBtn)
        waitForToast("请填写预订人信息")

        click(form, R.id.editAuthButton)
        val request = nextStarted()
        assertEquals(EditUserAuthActivity::class.java.name, request.component!!.className)
        val editor = start(EditUserAuthActivity::class.java, request)
        answered(editor)
        editor.findViewById<EditText>(R.id.realNameEditText).setText("赵六")
        editor.findViewById<EditText>(R.id.paperCodeEditText).setText("11010519900101123X")
        click(editor, R.id.submitButton)
        waitFor("the editor's answer") { editor.isFinishing }
        // The editor's result, delivered by hand, brings the new name into the form.
        shadowOf(form).receiveResult(request, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals("赵六", text(form, R.id.userNameValue))

        click(form, R.id.submitOrderBtn)
        waitForToast("提交成功")
        assertEquals(PayActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun `J28 the best coupon and host discount are applied, choosing others moves the total, unchoosing drops the coupon`() {
        signIn()
        val form = orderForm(1001, 110, 3)
        // 3 nights at 458 and 50 cleaning; the host's 连住优惠 takes 10% of the nights, the 8.5折 coupon its cap of 100
        assertEquals("连住优惠", text(form, R.id.hostDiscountDescTextView))
        assertEquals("-¥137.4", text(form, R.id.hostDiscountMoneyTextView))
        assertEquals("8.5折，最高减100元", text(form, R.id.platformDiscountDescTextView))
        assertEquals("-¥100", text(form, R.id.platformDiscountMoneyTextView))
        // 1374 + 50 − 137.4 − 100 = 1186.6, and 137.4 + 100 = 237.4 saved; 15% of the nights would
        // be 206.1, so the coupon's cap applies.
        assertEquals("¥1,186.6", text(form, R.id.payMoneyTextView))
        assertEquals("已优惠¥237.4", text(form, R.id.discountMoneyTextView))

        // 新人红包 takes 50 instead of 100, so the total is 1424 − 137.4 − 50 = 1236.6.
        choose(form, R.id.selectPlatformDiscountBtn, "新人红包")
        waitFor("the coupon") { text(form, R.id.platformDiscountMoneyTextView) == "-¥50" }
        assertEquals("满300元减50元", text(form, R.id.platformDiscountDescTextView))
        assertEquals("¥1,236.6", text(form, R.id.payMoneyTextView))

        // 早鸟优惠 takes 68.7, which is 5% of 1374, so the total is 1424 − 68.7 − 50 = 1305.3.
        choose(form, R.id.selectedHostDiscountBtn, "早鸟优惠")
        waitFor("the host discount") { text(form, R.id.hostDiscountDescTextView) == "早鸟优惠" }
        assertEquals("-¥68.7", text(form, R.id.hostDiscountMoneyTextView))
        assertEquals("¥1,305.3", text(form, R.id.payMoneyTextView))

        // Tapping the chosen coupon again unchooses it, leaving 暂无 and 1424 − 68.7 = 1355.3.
        choose(form, R.id.selectPlatformDiscountBtn, "新人红包")
        waitFor("no coupon") { text(form, R.id.platformDiscountMoneyTextView) == "暂无" }
        assertEquals("¥1,355.3", text(form, R.id.payMoneyTextView))
    }

    @Test
    fun `J28 a coupon unchosen before submitting is not sent, and the order is held at the shown total`() {
        val token = signIn("13800000002", "hong2024").token!!
        val form = orderForm(1001, 160, 3)
        // For this account the coupon picked by default is the ¥50 one, and it is unchosen before
        // submit.
        assertEquals("-¥50", text(form, R.id.platformDiscountMoneyTextView))
        choose(form, R.id.selectPlatformDiscountBtn, "新人红包")
        waitFor("no coupon") { text(form, R.id.platformDiscountMoneyTextView) == "暂无" }
        waitFor("the booker") { text(form, R.id.userIDValue).isNotEmpty() }
        click(form, R.id.submitOrderBtn)
        waitForToast("提交成功")
        val order = started(PayActivity::class.java).getParcelableExtra<Orders>(BundleKey.ORDERS.name)
        val held = get("/guest/reservation/${order.reservationId}", token).getJSONObject("result")
        // The held price is formatted with the app's own PriceFormatter, so it must read exactly
        // as the form's total, and no coupon savings may be recorded.
        assertEquals(text(form, R.id.payMoneyTextView), "¥" + com.norvomex.guest.convert.PriceFormatter.formatPrice(held.getLong("price")))
        assertEquals(0, held.getJSONObject("priceDetail").getLong("couponSavings"))
    }

    @Test
    fun `J28 a coupon sent with a refused submit is not sent again once unchosen`() {
        val token = signIn("13800000002", "hong2024").token!!
        val form = orderForm(1001, 180, 3)
        assertEquals("-¥50", text(form, R.id.platformDiscountMoneyTextView))
        waitFor("the booker") { text(form, R.id.userIDValue).isNotEmpty() }
        // The first submit carries the coupon and is refused because another account has taken the
        // dates. After new dates and a new quote the coupon is unchosen, and the accepted order
        // must show no coupon savings.
        book(server.store().login("13800000001"), 1001, 180, 3)
        click(form, R.id.submitOrderBtn)
        waitForToast("${stay(180, 3).first} 已被预订")
        val (checkIn, checkOut) = stay(185, 3)
        pickStay(form, checkIn, checkOut)
        answered(form)
        choose(form, R.id.selectPlatformDiscountBtn, "新人红包")
        waitFor("no coupon") { text(form, R.id.platformDiscountMoneyTextView) == "暂无" }
        click(form, R.id.submitOrderBtn)
        waitForToast("提交成功")
        val order = started(PayActivity::class.java).getParcelableExtra<Orders>(BundleKey.ORDERS.name)
        assertEquals(checkIn, order.checkInDate)
        assertEquals(0, get("/guest/reservation/${order.reservationId}", token).getJSONObject("result").getJSONObject("priceDetail").getLong("couponSavings"))
    }

    @Test
    fun `J28 a coupon below its minimum trip cost is not offered, a percentage below its cap is taken whole`() {
        signIn()
        // One night at house 1008 costs 299, and only 周末特惠 is offered for it. Its percentage of
        // 299, 44.85, stays under its cap and is taken whole.
        val form = orderForm(1008, 110, 1)
        click(form, R.id.selectPlatformDiscountBtn)
        val screen = start(CouponListActivity::class.java, nextStarted())
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the coupons") { texts(list, R.id.couponTitleTextView).isNotEmpty() }
        assertEquals(listOf("周末特惠"), texts(list, R.id.couponTitleTextView))
        assertEquals(listOf("-¥44.85"), texts(list, R.id.couponMoneyTextView))
        assertTrue(texts(list, R.id.couponValidityDateTextView)[0].startsWith("有效期: "))

        // No host discount applies to this stay, so the host list shows its empty hint.
        click(form, R.id.selectedHostDiscountBtn)
        val hosts = start(CouponListActivity::class.java, nextStarted()).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the hint") { texts(hosts, R.id.hintTextView) == listOf("无可用优惠券") }
    }
}
