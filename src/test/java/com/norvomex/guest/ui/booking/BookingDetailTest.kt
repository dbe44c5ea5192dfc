/*
 * Tests BookingDetailActivity and BookingDetailDescActivity against the backend. detail() starts
 * the detail screen, optionally with a stay, and waits until the content is visible and the
 * nightly calendars have loaded. Expected prices are then rebuilt from those calendars with
 * nightly() and formatted with price(). openPicker and tap drive MonthCalendarFragment with real
 * touch events at computed cell centres, so each date is picked through the calendar view's own
 * hit testing. The bookmark tests sign in with a second account and check toasts, the result
 * intent, and that a failed request leaves the heart as it was.
 */
package com.norvomex.guest.ui.booking

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.convert.PriceFormatter
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.module.base.constant.BundleKey
import kotlinx.android.synthetic.main.activity_booking_detail.*
import kotlinx.android.synthetic.main.activity_booking_detail_desc.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

/** J17 to J19 and J21: a house's detail, its dates, its bookmark and its full description. */
class BookingDetailTest : AppTest() {

    /**
     * Without checkIn only the ID is sent. With one, check-out is checkIn plus nights, so a
     * check-in on the 10th with nights 2 gives a check-out on the 12th; both dates are ISO strings
     * from LocalDate.toString.
     */
    private fun detail(id: Int, checkIn: LocalDate? = null, nights: Long = 1): BookingDetailActivity {
        val intent = Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, id)
        checkIn?.let {
            intent.putExtra(BundleKey.CHECK_IN_DATE.name, it.toString()).putExtra(BundleKey.CHECK_OUT_DATE.name, it.plusDays(nights).toString())
        }
        val a = start(BookingDetailActivity::class.java, intent)
        // Visible content alone is not enough, because the calendar list can fill later, and
        // nightly() needs it.
        waitFor("the detail") { a.contentView.visibility == View.VISIBLE && a.bookingCalendars.isNotEmpty() }
        return a
    }

    /**
     * Amounts are Longs in the units PriceFormatter takes; price(5000) is the yen sign followed by
     * PriceFormatter's text for 5000.
     */
    private fun price(cents: Long) = "¥" + PriceFormatter.formatPrice(cents)

    /** The price the picker shows for a night (from E22). */
    private fun nightly(a: BookingDetailActivity, day: LocalDate) =
            a.bookingCalendars.flatMap { it.days!! }.first { it.day == day.toString() }.price?.toLong()

    /** Opens the date picker from the detail page and lets its posted range restore run. */
    private fun openPicker(a: BookingDetailActivity): MonthCalendarFragment {
        a.checkInDateTextView.performClick()
        // findFragmentByTag also needs the fragment commit to have run, which this idle ensures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return a.supportFragmentManager.findFragmentByTag(MonthCalendarFragment.TAG) as MonthCalendarFragment
    }

    /** Taps a day in the picker's month list (item index = months from today), at its cell. */
    private fun tap(picker: MonthCalendarFragment, day: LocalDate) {
        // This is the month offset from the current month. Seen from November, a day next March
        // gives 12 + 3 - 11 = 4, which is the fifth item in the list.
        val months = (day.year - LocalDate.now().year) * 12 + day.monthValue - LocalDate.now().monthValue
        val list = picker.view!!.findViewById<LinearLayout>(R.id.calendarListLinearLayout)
        // Child 1 of the CalendarView is taken as the month grid that receives the touches; cells
        // are taken to be width / 7 wide.
        val monthView = list.getChildAt(months).findViewById<CalendarView>(R.id.calendarView).getChildAt(1)
        val cell = monthView.width / 7f
        // The grid index uses a week that starts on Sunday: dayOfWeek.value runs from 1 for Monday
        // to 7 for Sunday, so % 7 turns Sunday into 0. A month that starts on a Wednesday (3) puts
        // the 10th at index 3 + 9 = 12, which is row 1, column 5.
        val index = day.withDayOfMonth(1).dayOfWeek.value % 7 + day.dayOfMonth - 1
        val x = (index % 7 + 0.5f) * cell
        // y also uses the cell width, so rows are taken to be as tall as the columns are wide;
        // adding 0.5 aims at the centre of the cell.
        val y = (index / 7 + 0.5f) * cell
        val now = SystemClock.uptimeMillis()
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // DOWN and UP at the same time and point form one tap on that cell.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun `J17 the detail shows the house, its price for the stay and what it offers`() {
        val checkIn = LocalDate.now().plusDays(40)
        val a = detail(1001, checkIn, 2)
        assertEquals("三里屯阳光Loft", a.bookingNameTextView.text.toString())
        assertTrue(a.bookmarksTotalTextView.text.endsWith("人收藏"))
        // two nights from the calendar plus the cleaning fee; 5% early-bird saving off the nights
        val nights = nightly(a, checkIn)!! + nightly(a, checkIn.plusDays(1))!!
        assertEquals(price(nights + 5000), a.srcPrice2TextView.text.toString())
        // srcPrice2 shows the full price, the nights plus 5000. bookingPrice takes 5% off the
        // nights alone, with integer division: nights of 60000 give 65000 in full and 65000 - 3000
        // = 62000 after the saving.
        assertEquals(price(nights + 5000 - nights * 5 / 100), a.bookingPriceTextView.text.toString())
        assertEquals("共2晚", a.nightTotalTextView.text.toString())
        assertEquals(4, a.bookingBasicInfoGridLayout.childCount)
        assertEquals(2, a.discountListView.childCount)
        assertEquals(2, a.roomBedRecyclerView.adapter!!.itemCount)
        assertEquals("林先生", a.hostNickNameTextView.text.toString())
        assertEquals(View.VISIBLE, a.goodHostStatusView.visibility)
        assertEquals(View.GONE, a.reviewScoreView.visibility)
        assertEquals("北京,朝阳区,工体北路三里屯SOHO3号楼", a.areaTextView.text.toString())
        assertEquals("距离地铁10号线团结湖站步行约600米", a.findViewById<TextView>(R.id.bookingLocalTagList).text.toString())
        assertEquals(4, a.houseServiceGridLayout.childCount)
        assertEquals(3, a.baseFacilityGridLayout.childCount)
        assertEquals("退订政策宽松", a.unsubscribeRuleTextView.text.toString())
        assertEquals(5, a.checkRuleGridLayout.childCount)
        assertEquals("立即预订", a.bookingBtnLabel.text.toString())

        a.viewHostHomeBtn.performClick()
        val host = nextStarted()
        assertEquals(HostHomePageActivity::class.java.name, host.component!!.className)
        assertEquals(101, host.getIntExtra(BundleKey.HOST_ID.name, 0))
    }

    @Test
    fun `J17 a request-only house asks to apply, and an unknown house shows the error with retry`() {
        assertEquals("申请预订", detail(1002).bookingBtnLabel.text.toString())

        val a = start(BookingDetailActivity::class.java, Intent(app, BookingDetailActivity::class.java).putExtra(BundleKey.ID.name, 999))
        waitFor("the error view") { a.findViewById<View>(R.id.retryButton) != null }
        assertEquals(View.GONE, a.contentView.visibility)
    }

    @Test
    fun `J18 new dates from the picker reload the price from the nightly calendar`() {
        val a = detail(1001)
        // The children of each block and the map's markers are counted before and after, so a
        // reload that added content instead of replacing it would change the numbers.
        val blocks = { listOf(a.bookingBasicInfoGridLayout, a.discountListView, a.houseServiceGridLayout, a.baseFacilityGridLayout, a.checkRuleGridLayout).map { it.childCount } + a.bookingLocalMapView.map.mapScreenMarkers.size }
        val rows = blocks()
        // A three-night stay from the 10th to the 13th stays within one month, two months ahead.
        val checkIn = LocalDate.now().plusMonths(2).withDayOfMonth(10)
        val picker = openPicker(a)
        tap(picker, checkIn)
        tap(picker, checkIn.plusDays(3))
        assertEquals("3晚", picker.view!!.findViewById<TextView>(R.id.selectNumberTextView).text.toString())
        picker.view!!.findViewById<View>(R.id.saveButton).performClick()
        waitFor("three nights") { a.nightTotalTextView.text == "共3晚" }
        // The two texts are waited for separately, because the dates and the night count can
        // update at different times.
        waitFor("the new price") { a.checkInDate2TextView.text == checkIn.toString() }
        // 0..2 covers the three charged nights; the check-out day adds no nightly price.
        val nights = (0L..2).map { nightly(a, checkIn.plusDays(it))!! }.sum()
        assertEquals(price(nights + 5000), a.srcPrice2TextView.text.toString())
        assertEquals("${checkIn.monthValue}月${checkIn.dayOfMonth}日", a.checkInDateTextView.text.toString())
        assertEquals(rows, blocks())
    }

    @Test
    fun `J18 a booked night shows no price and cannot be picked`() {
        val a = detail(1001)
        val booked = LocalDate.now().plusDays(20)
        // A null from nightly() means the calendar has no price for that day, which is how this
        // booked night appears.
        assertEquals(null, nightly(a, booked))
        val picker = openPicker(a)
        // Clearing first makes the tap on the booked day the first pick of a new range, and the
        // check-in text must stay empty.
        picker.view!!.findViewById<View>(R.id.clearTextView).performClick()
        tap(picker, booked)
        assertEquals("", picker.view!!.findViewById<TextView>(R.id.checkInDateTextView).text.toString())
        picker.view!!.findViewById<View>(R.id.saveButton).performClick()
        waitForToast("请选择入住和退房日期")
    }

    @Test
    fun `J19 the heart bookmarks the house and takes it back`() {
        signIn("13800000003", "zhang888")
        val a = detail(1003)
        a.customOneBtn.performClick()
        waitForToast("收藏房源成功")
        // The activity sets RESULT_OK and puts the updated Booking under the booking key, with
        // isBookmarked 1 after the save.
        val result = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(1, result.getParcelableExtra<Booking>("booking").isBookmarked)
        a.customOneBtn.performClick()
        waitForToast("已取消收藏该房源")
    }

    @Test
    fun `J19 a bookmark that fails to send leaves the heart as it was`() {
        signIn("13800000003", "zhang888")
        val a = detail(1003)
        // withoutNetwork makes this first tap fail. The next tap still saves the bookmark, which
        // shows that the failed tap left the house unbookmarked.
        withoutNetwork { a.customOneBtn.performClick() }
        a.customOneBtn.performClick()
        waitForToast("收藏房源成功")
        a.customOneBtn.performClick()
        waitForToast("已取消收藏该房源")
    }

    @Test
    fun `J19 without a login the heart is hidden`() {
        assertEquals(View.GONE, detail(1003).customOneBtn.visibility)
    }

    @Test
    fun `J21 each more button opens the description at its section`() {
        val a = detail(1001)
        a.viewMoreFacilityBtn.performClick()
        val intent = nextStarted()
        // The section travels as the name of the enum constant under the TAG key.
        assertEquals(BookingDetailDescActivity.Companion.Section.SERVICE.name, intent.getStringExtra(BundleKey.TAG.name))
        val desc = start(BookingDetailDescActivity::class.java, intent)
        waitFor("the description") { desc.bookingStrengthTextView.text.isNotEmpty() }
        assertTrue(desc.bookingStrengthTextView.text.startsWith("挑高五米，楼下就是咖啡馆。\n\n一居室Loft"))
        assertEquals("北京, 北京, 朝阳区, 工体北路, 三里屯SOHO, 3号楼", desc.bookingAddressTextView.text.toString())
        assertEquals(2, desc.findViewById<LinearLayout>(R.id.bookingLocalTagList).childCount)
        assertEquals(4, desc.serviceListView.childCount)
    }

    @Test
    fun `J21 the description opened without a section shows the house`() {
        // With no TAG extra, only the house id is passed.
        val desc = start(BookingDetailDescActivity::class.java, Intent(app, BookingDetailDescActivity::class.java).putExtra(BundleKey.ID.name, 1001))
        waitFor("the description") { desc.bookingStrengthTextView.text.isNotEmpty() }
        assertTrue(desc.bookingStrengthTextView.text.startsWith("挑高五米，楼下就是咖啡馆。"))
    }
}
