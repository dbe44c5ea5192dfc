/*
 * Tests the home page of MainActivity, choosing its city, dates and guest count, and the search
 * intent those choices build. It also holds internal helpers shared with other tests. shown
 * searches nested fragment managers for a dialog, tap sends a down and up touch pair, tapDay turns
 * a date into a cell position in the month grid, and texts reads one text view from each laid-out
 * row. Both tests first call openHome, which signs in and waits for the start-up data. They then
 * click views by id and check each started intent through nextStarted.
 */
package com.norvomex.guest.ui.home

import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.data.network.request.BookingRequest
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.booking.SearchBookingActivity
import com.norvomex.guest.ui.booking.ThemeBookingActivity
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.dialog.SingleCitySelectorDialog
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.pub.PubWebBrowseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.prefs.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The dialog fragment of that type shown anywhere in the screen's fragments. */
internal fun <T : Fragment> FragmentManager.shown(type: Class<T>): T? =
        fragments.filterIsInstance(type).lastOrNull() ?: fragments.asSequence().mapNotNull { it.childFragmentManager.shown(type) }.firstOrNull()

/**
 * Down and up use the same point and are 50 ms apart, so the view sees a tap at (x, y) in its own
 * coordinates and no movement.
 */
internal fun tap(view: View, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
}

/** Taps the day's cell in its month of the date picker. */
internal fun tapDay(picker: MonthCalendarFragment, date: Date) {
    val day = Calendar.getInstance().apply { time = date }
    // Calendar.MONTH counts from zero, so 1 is added to match the month items, which count from
    // one.
    val month = picker.monthItems.first { it.bookingCalendar.year == day.get(Calendar.YEAR) && it.bookingCalendar.month == day.get(Calendar.MONTH) + 1 }
    // Child 1 of the month's calendar view is used as the day grid whose width sets the cell size.
    val grid = month.calendarView.getChildAt(1)
    val first = (day.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
    // The grid index counts blank lead cells: DAY_OF_WEEK of the 1st is 1 for Sunday. For a month
    // starting on Wednesday (4) the 10th is at 3 + 9 = 12, which is row 1, column 5.
    val index = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1
    val cell = grid.width / 7f
    // Cells are taken to be square with side width / 7, so the tap lands at the centre of cell
    // (index % 7, index / 7).
    tap(grid, (index % 7 + 0.5f) * cell, (index / 7 + 0.5f) * cell)
}

/** Signs in a new account by SMS code (its bookmarks are its own) behind the validation gate. */
internal fun AppTest.newUser(phone: String) {
    newAccount(phone)
    // isAuthed is set in preferences after the SMS sign-in so that screens past the validation
    // gate open directly.
    PreferenceHelper.getInstance(app).isAuthed = true
}

/**
 * The Long literal makes the product Long. 50 days is 4,320,000,000 ms, beyond Int's range.
 */
internal fun daysFromNow(n: Int) = Date(System.currentTimeMillis() + n * 86_400_000L)

/**
 * Unlike the favourites helper, this reads the already laid-out children and does not force a
 * layout.
 */
internal fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** J08 and J09: the home page of a city, and choosing the city, dates and guests of a search. */
class HomeTest : AppTest() {

    private fun openHome(): MainActivity {
        signIn()
        val main = start(MainActivity::class.java)
        waitFor("the home page and the start-up data") {
            // The calendar data is waited for as well, because the date picker in the second test
            // builds its months from it.
            main.findViewById<RecyclerView>(R.id.compilationsRecyclerView).childCount > 0 && app.getCalendarData().isNotEmpty()
        }
        settle() // the other start-up requests (hot cities, invite code) have answered too
        return main
    }

    private fun chooseCity(main: MainActivity, name: String) {
        main.findViewById<LinearLayout>(R.id.locationLinearLayout).performClick()
        var dialog: SingleCitySelectorDialog? = null
        // shown also searches child fragment managers, since the dialog may be hosted by a
        // fragment and not by the activity.
        waitFor("the city picker") { main.supportFragmentManager.shown(SingleCitySelectorDialog::class.java)?.also { dialog = it }?.view != null }
        val hot = dialog!!.view!!.findViewById<RecyclerView>(R.id.hotCityRecyclerView)
        waitFor("hot cities") { hot.childCount > 0 }
        (0 until hot.childCount).map { hot.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        waitFor("the picker to close") { main.supportFragmentManager.shown(SingleCitySelectorDialog::class.java) == null }
    }

    @Test
    fun `J08 the home page shows the city's sections and another city reloads it`() {
        val main = openHome()
        val compilations = main.findViewById<RecyclerView>(R.id.compilationsRecyclerView)
        assertEquals("南锣鼓巷四合院", texts(compilations, R.id.title).first())
        assertEquals(View.VISIBLE, main.findViewById<ImageView>(R.id.bannerImageView).visibility)
        for (id in listOf(R.id.themesLinearLayout, R.id.beautifulBookingsLinearLayout, R.id.storysLinearLayout, R.id.destinationsLinearLayout))
            assertEquals(View.VISIBLE, main.findViewById<View>(id).visibility)
        assertTrue(texts(main.findViewById(R.id.storysRecyclerView), R.id.title).contains("北京 在胡同里住了三天"))
        assertEquals("三里屯阳光Loft", texts(main.findViewById(R.id.beautifulBookingsRecyclerView), R.id.title).first())

        // destination tabs: the other cities, each with its houses
        val tabs = main.findViewById<TabLayout>(R.id.destinationsTableLayout)
        val cities = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(listOf("上海", "杭州", "三亚", "大理"), cities)
        ((tabs.getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        val destinations = main.findViewById<RecyclerView>(R.id.destinationsRecyclerView)
        waitFor("Sanya's houses") { texts(destinations, R.id.title).firstOrNull() == "海棠湾无边泳池海景别墅" }
        destinations.getChildAt(0).performClick()
        val detail = nextStarted()
        assertEquals(BookingDetailActivity::class.java.name, detail.component!!.className)
        // The first of Sanya's houses must open the detail screen with id 1004.
        assertEquals(1004, detail.getIntExtra(IntentKey.ID.name, 0))

        // a theme opens its houses in the shown city
        main.findViewById<RecyclerView>(R.id.themesRecyclerView).getChildAt(0).performClick()
        val theme = nextStarted()
        assertEquals(ThemeBookingActivity::class.java.name, theme.component!!.className)
        assertEquals(CityCode("北京", "110000"), theme.getParcelableExtra<CityCode>("cityName"))
        // The first theme row may be either id, since their order is not pinned.
        assertTrue(theme.getParcelableExtra<Themes>("theme").themeId in listOf(2, 3))

        // The invite code arrives with the start-up requests, and the banner click puts it into
        // the shared path.
        waitFor("the invite code") { main.getAppPreferences().inviteCode() == "XM2024" }
        main.findViewById<ImageView>(R.id.bannerImageView).performClick()
        assertEquals("/pages/index/index?inviteCode=XM2024", nextStarted().getStringExtra("share_content"))

        // a service link
        main.findViewById<LinearLayout>(R.id.serviceLinearLayout).getChildAt(1).performClick()
        val link = nextStarted()
        assertEquals(PubWebBrowseActivity::class.java.name, link.component!!.className)
        assertEquals("贴心客服", link.getStringExtra(IntentKey.TITLE.name))

        chooseCity(main, "三亚")
        waitFor("Sanya's home page") { texts(compilations, R.id.title).firstOrNull() == "海棠湾无边泳池海景别墅" }
        // After switching to Sanya, the destination tabs lead with the former city.
        assertEquals("北京", tabs.getTabAt(0)!!.text)
        assertEquals("查找三亚的民宿", main.findViewById<TextView>(R.id.locationTextView).text)
        // The chosen city is saved, not just shown.
        assertEquals(CityCode("三亚", "460200"), app.getSavedCityCode())
    }

    @Test
    fun `J09 city, dates and guests chosen on the home page make the search`() {
        val main = openHome()
        chooseCity(main, "三亚")

        main.findViewById<LinearLayout>(R.id.datePickerLayout).performClick()
        var picker: MonthCalendarFragment? = null
        // The wait lasts until the month grid has a nonzero width, since tapDay divides that width
        // into cells and a zero width would send every tap to the corner.
        waitFor("the date picker") { main.supportFragmentManager.shown(MonthCalendarFragment::class.java)?.also { picker = it }?.monthItems?.firstOrNull()?.calendarView?.getChildAt(1)?.width ?: 0 > 0 }
        val checkIn = daysFromNow(50)
        val checkOut = daysFromNow(53)
        tapDay(picker!!, checkIn)
        tapDay(picker!!, checkOut)
        // Check-in 50 days and check-out 53 days from now make three nights.
        assertEquals("3晚", picker!!.view!!.findViewById<TextView>(R.id.selectNumberTextView).text)
        picker!!.view!!.findViewById<Button>(R.id.saveButton).performClick()
        waitFor("the picker to close") { main.supportFragmentManager.shown(MonthCalendarFragment::class.java) == null }
        assertEquals(SimpleDateFormat("M月d日").format(checkIn), main.findViewById<TextView>(R.id.checkInDateTextView).text)
        assertEquals("3", main.findViewById<TextView>(R.id.selectNumberTextView).text)

        main.findViewById<ImageView>(R.id.minus).performClick()
        // One minus click leaves one guest and three plus clicks then reach four, so each click
        // changes the count by one.
        assertEquals("1位住客", main.findViewById<TextView>(R.id.guestCount).text)
        repeat(3) { main.findViewById<ImageView>(R.id.plus).performClick() }
        assertEquals("4位住客", main.findViewById<TextView>(R.id.guestCount).text)
        main.findViewById<EditText>(R.id.keywordEditText).setText("海景")

        main.findViewById<Button>(R.id.searhBookingButton).performClick()
        val search = nextStarted()
        assertEquals(SearchBookingActivity::class.java.name, search.component!!.className)
        val request = search.getParcelableExtra<BookingRequest>("mBookingRequest")
        val day = SimpleDateFormat("yyyy-MM-dd")
        // The request encodes the city as its code and name joined by a bar, and the dates as
        // yyyy-MM-dd.
        assertEquals(listOf("460200|三亚", day.format(checkIn), day.format(checkOut), 4, "海景"),
                listOf(request.city, request.checkInDate, request.checkOutDate, request.personCapacity, request.keyword))

        // The captured intent starts the search screen itself, so its results come from the exact
        // request built above.
        val results = start(SearchBookingActivity::class.java, search)
        val list = results.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("Sanya's sea-view houses for 4") { texts(list, R.id.houseNameTextView) == listOf("海棠湾无边泳池海景别墅") }
    }
}
