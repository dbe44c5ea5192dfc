/*
 * Drives SearchBookingActivity under Robolectric against the test server. Each test starts the
 * activity with a BookingRequest extra built by search(), waits until the list shows the expected
 * house names, and then checks what the activity wrote back into its bookingRequest. The helpers
 * read rows by house name and send slow synthetic drags for scrolling, paging and the price
 * slider. They also open the filter and sort fragments only once those are shown and laid out. All
 * searches in a test share the lazily fetched stay dates. Tests that add hosts remove them in
 * finally blocks, and tests that set location properties clear them there.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.amap.api.maps.MapView
import com.jaygoo.widget.RangeSeekBar
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.request.BookingRequest
import com.norvomex.guest.ui.calendar.MonthCalendarFragment
import com.norvomex.guest.ui.home.daysFromNow
import com.norvomex.guest.ui.home.newUser
import com.norvomex.guest.ui.home.shown
import com.norvomex.guest.ui.home.tapDay
import com.norvomex.guest.ui.home.texts
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.login.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.SimpleDateFormat

/** J10 to J15: the search results, filters, sort, dates, map mode and bookmarks from the list. */
@Config(qualifiers = "h3000dp")
class SearchTest : AppTest() {

    /** A two-night stay some weeks ahead with no holiday in it, as the app-wide calendar marks them. */
    private val stay: Pair<String, String> by lazy {
        // Reads the day list of the server's calendar endpoint, path spelled as it stands; the
        // "day" strings must be yyyy-MM-dd, since the tests parse them with ymd.
        val days = JSONObject(URL(server.base() + "/guest/bookingCalendarNoPirce").readText()).getJSONObject("result").getJSONArray("days")
        // Searching starts at index 40 of the day list, so the stay lies that many entries past
        // its first day.
        var k = 40
        // Moves k on until days k, k+1 and k+2 all have dateType 0. For example, if day 41 is
        // marked, k skips to 42 and checks 42 to 44. If no such window exists, getJSONObject
        // throws past the end.
        while ((0..2).any { days.getJSONObject(k + it).getInt("dateType") != 0 }) k++
        days.getJSONObject(k).getString("day") to days.getJSONObject(k + 2).getString("day")
    }

    /**
     * The default city of search(): the Beijing houses only.
     */
    private val beijing = CityCode("北京", "110000")
    /**
     * Not thread-safe, but each test uses it on its own thread; it formats picker dates and parses
     * stay days for comparison with the intent extras.
     */
    private val ymd = SimpleDateFormat("yyyy-MM-dd")
    /**
     * These three plus the five below are the server seed's eight houses, the set a search with no
     * city returns.
     */
    private val beijingHouses = arrayOf("南锣鼓巷四合院", "三里屯阳光Loft", "五道口学院风单间")
    private val allHouses = beijingHouses + arrayOf("海棠湾无边泳池海景别墅", "大东海椰林公寓", "西湖边的茶园小院", "静安寺高层城景公寓", "洱海边的客栈单间")

    /**
     * The setup block runs after the defaults, so it can override any field. A null city leaves
     * both city and cityCode null, and the search then spans every city.
     */
    private fun search(city: CityCode? = beijing, setup: BookingRequest.() -> Unit = {}): SearchBookingActivity {
        val request = BookingRequest(checkInDate = stay.first, checkOutDate = stay.second, city = city?.toFormatString(), cityCode = city).apply(setup)
        return start(SearchBookingActivity::class.java, Intent().putExtra("mBookingRequest", request))
    }

    /**
     * The list is an XRecyclerView, whose default footer the paging tests read for its loading
     * state.
     */
    private fun SearchBookingActivity.list() = findViewById<com.jcodecraeer.xrecyclerview.XRecyclerView>(R.id.recyclerView)

    /**
     * Only the children currently laid out are read, so a row scrolled off screen is missing here.
     */
    private fun SearchBookingActivity.rows() = texts(list(), R.id.houseNameTextView)

    /**
     * With sorted true, the order is ignored. The sort tests pass false, so the shown order must
     * equal the given one.
     */
    private fun SearchBookingActivity.expect(vararg names: String, sorted: Boolean = true) {
        val want = names.toList().let { if (sorted) it.sorted() else it }
        val shown = { rows().let { if (sorted) it.sorted() else it } }
        settle() // a reload keeps the last rows on screen until it answers, and they may already match
        // If the wait gives up with an AssertionError, the assertEquals below reports the wanted
        // and the last shown lists instead of a bare timeout.
        try {
            waitFor { shown() == want }
        } catch (e: AssertionError) {
            assertEquals(want, shown())
        }
    }

    /**
     * The safe call skips children without a name view. first throws NoSuchElementException when
     * no laid-out row has the name.
     */
    private fun SearchBookingActivity.row(name: String) = (0 until list().childCount).map { list().getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.houseNameTextView)?.text == name }

    /** A finger drag over the view, slow enough not to fling. */
    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Every event shares down time t. The ten moves are 1000 ms apart and the up comes at
        // t+12000, so the finger moves a tenth of the distance per second, far below fling speed.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        for (step in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 1000L, MotionEvent.ACTION_MOVE,
                fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 12_000L, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /**
     * Fractions of the list height at its horizontal centre: 0.9 to 0.1 pulls the content up
     * towards the end, and 0.1 to 0.9 pulls it down for a refresh.
     */
    private fun scroll(list: View, from: Float, to: Float) = drag(list, list.width / 2f, list.height * from, list.width / 2f, list.height * to)

    /** Pulls the list up a page at a time, each waited for, until the condition holds (at most 20 pulls). */
    private fun pullUp(list: com.jcodecraeer.xrecyclerview.XRecyclerView, until: () -> Boolean) = repeat(20) {
        // The condition is checked before each pull. Once it holds, the remaining iterations do
        // nothing, so a pull already satisfied costs nothing.
        if (!until()) {
            scroll(list, 0.9f, 0.1f)
            // Waiting for the footer to leave its loading state keeps the next pull from landing
            // while a page is still in flight.
            waitFor("the page") { list.defaultFootView.state != LoadingMoreFooter.STATE_LOADING }
        }
    }

    /** Opens the app as a user does, so its start-up data (house types, calendars) is there. */
    private fun startApp(): MainActivity {
        // The search screens read house types and calendars from the app, which only
        // MainActivity's start-up loads fill, so the wait covers all three signs of that load.
        signIn()
        val main = start(MainActivity::class.java)
        waitFor("the start-up data") { app.getCalendarData().isNotEmpty() && app.propertyTypesJson() != "[]" && main.findViewById<RecyclerView>(R.id.compilationsRecyclerView).childCount > 0 }
        return main
    }

    private fun slide(bar: RangeSeekBar, from: Float, to: Float) {
        // Maps a price on the 0 to 700 scale to an x pixel. The track starts at the left padding
        // plus half the bar's height and spans the width less both paddings and the height, so 350
        // lands at the track's middle.
        val x = { value: Float -> bar.paddingLeft + bar.height / 2f + value / 700 * (bar.width - bar.paddingLeft - bar.paddingRight - bar.height) }
        drag(bar, x(from), bar.height / 2f, x(to), bar.height / 2f)
    }

    /**
     * The resource id the heart icon's drawable was created from, read through its Robolectric
     * shadow; it tells the empty heart from the full one.
     */
    private fun heart(row: View) = shadowOf(row.findViewById<ImageView>(R.id.cancelFavoriteBtn).drawable).createdFromResId

    @Test
    fun `J10 the results of a search show its houses with the stay's figures`() {
        val s = search()
        s.expect(*beijingHouses)
        val row = s.row("三里屯阳光Loft")
        // The loft's nightly price; the custom range of 400 to 500 in the price test selects it
        // alone.
        assertEquals("¥458 每晚", row.findViewById<TextView>(R.id.housePriceTextView).text)
        val md = { day: String -> SimpleDateFormat("M月d日").format(ymd.parse(day)) }
        // Two nights, matching the k to k+2 stay.
        assertEquals("${md(stay.first)}-${md(stay.second)} (2晚)", s.findViewById<TextView>(R.id.titleTextView).text)
        assertTrue(s.list().getChildAt(1).findViewById<TextView>(R.id.bookingProgressTextView).text.endsWith("%"))

        row.findViewById<LinearLayout>(R.id.itemButton).performClick()
        // The detail screen is started for a result with request code 789 and carries the house id
        // and both stay dates.
        val detail = shadowOf(s).nextStartedActivityForResult
        assertEquals(789, detail.requestCode)
        assertEquals(1001, detail.intent.getIntExtra(IntentKey.ID.name, 0))
        assertEquals(stay.first, detail.intent.getStringExtra(IntentKey.CHECK_IN_DATE.name))
        assertEquals(stay.second, detail.intent.getStringExtra(IntentKey.CHECK_OUT_DATE.name))
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun `J10 more pages load at the end of the list until the last, and a pull reloads the first and pages on again`() {
        // five more houses than the seed's eight: a second page of three
        val hostId = server.store().addHost(5)
        try {
            val s = search(city = null)
            val list = s.list()
            val footer = list.defaultFootView
            waitFor("the first page") { s.rows().isNotEmpty() }
            // The adapter count after the first page, taken as the base that each further page is
            // measured against.
            val first = list.adapter!!.itemCount
            val toEnd = { pullUp(list) { footer.state == LoadingMoreFooter.STATE_NOMORE } }
            toEnd()
            // Thirteen houses make a second page of three, so the footer reaches its no-more state
            // after page 2.
            assertEquals(2, s.bookingRequest.pageNo)
            assertEquals(first + 3, list.adapter!!.itemCount)
            assertEquals(s.getString(R.string.label_no_more), (footer.getChildAt(0) as TextView).text)

            // Up to 20 downward drags, stopping once a refresh has reset pageNo to 1.
            for (i in 0 until 20) if (s.bookingRequest.pageNo != 1) scroll(list, 0.1f, 0.9f)
            // The refresh replaces the paged rows, so the count falls back to the first page's
            // count or below.
            waitFor("the first page again") { list.adapter!!.itemCount <= first }
            // After the refresh, paging must work again from page 1 and reach the same total.
            toEnd()
            assertEquals(first + 3, list.adapter!!.itemCount)
        } finally {
            // Removing the added host keeps the seed's eight houses for the other tests.
            server.store().removeHost(hostId)
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun `J10 a page that fails to load comes with the next pull up`() {
        // five more houses than the seed's eight: a second page of three
        val hostId = server.store().addHost(5)
        try {
            val s = search(city = null)
            val list = s.list()
            waitFor("the first page") { s.rows().isNotEmpty() }
            // Lets the first page fully settle, so that first does not count rows still being
            // added.
            settle()
            val first = list.adapter!!.itemCount
            // Pulls without network until the error toast appears; the page that failed must not
            // be marked done.
            withoutNetwork { pullUp(list) { ShadowToast.showedToast(s.getString(R.string.network_error_hint)) } }
            // With the network back, the next pulls must fetch the same second page, so the count
            // grows by exactly three.
            pullUp(list) { list.adapter!!.itemCount != first }
            assertEquals(first + 3, list.adapter!!.itemCount)
        } finally {
            server.store().removeHost(hostId)
        }
    }

    @Test
    fun `J10 an empty search shows its hint and a network failure a toast`() {
        val s = search { keyword = "不存在的房子" }
        // More than one child means the hint row is laid out beside the list's own header or
        // footer.
        waitFor("the empty hint") { s.list().childCount > 1 && texts(s.list(), R.id.hintTextView) == listOf("没有搜索到房源") }
        // Points api.base at port 1 on localhost, where nothing answers, so the second search()
        // fails and shows the network error toast.
        System.setProperty("api.base", "http://127.0.0.1:1")
        search()
        waitForToast(s.getString(R.string.network_error_hint))
    }

    private fun SearchBookingActivity.openFilter(): View {
        // The editor is found only once it is shown with a nonzero width, so its checkboxes and
        // switches are laid out before the caller clicks them.
        findViewById<LinearLayout>(R.id.conditionLinearLayout).performClick()
        var editor: SearchConditionEditor? = null
        waitFor("the filter") { supportFragmentManager.shown(SearchConditionEditor::class.java)?.also { editor = it }?.view?.width ?: 0 > 0 }
        return editor!!.view!!
    }

    /**
     * Clicks each laid-out checkbox whose label is among the given ones; labels with no checkbox
     * are ignored.
     */
    private fun check(grid: RecyclerView, vararg labels: String) =
            (0 until grid.childCount).map { grid.getChildAt(it).findViewById<CheckBox>(R.id.typeCheckBox) }.filter { it.text in labels }.forEach { it.performClick() }

    @Test
    fun `J11 filters narrow the search and reset clears them`() {
        // The filter's property-type grid is built from the house types that startApp loads.
        startApp()
        val s = search(city = null)
        s.expect(*allHouses)
        var f = s.openFilter()
        f.findViewById<CheckBox>(R.id.wholeCheckBox).performClick()
        check(f.findViewById(R.id.bedroomsRecyclerView), "2室", "3室")
        f.findViewById<Button>(R.id.saveButton).performClick()
        s.expect("南锣鼓巷四合院", "海棠湾无边泳池海景别墅", "西湖边的茶园小院", "静安寺高层城景公寓")
        // Each chosen bedroom count is followed by a comma, so 2 and 3 give "2,3,".
        assertEquals(listOf("1", "2,3,"), listOf(s.bookingRequest.roomType, s.bookingRequest.bedrooms))

        f = s.openFilter()
        check(f.findViewById(R.id.propertyTypeRecyclerView), "四合院", "独栋别墅")
        f.findViewById<Switch>(R.id.niceHostSwitchButton).performClick()
        f.findViewById<Button>(R.id.saveButton).performClick()
        s.expect("海棠湾无边泳池海景别墅")

        f = s.openFilter()
        // Reopening the filter shows the choices that were saved before.
        assertTrue(f.findViewById<Switch>(R.id.niceHostSwitchButton).isChecked && f.findViewById<CheckBox>(R.id.wholeCheckBox).isChecked)
        f.findViewById<Button>(R.id.resetButton).performClick()
        // Reset clears the earlier type, bedroom and host filters before instant booking is
        // switched on alone.
        f.findViewById<Switch>(R.id.instantSwitchButton).performClick()
        f.findViewById<Button>(R.id.saveButton).performClick()
        val instant = arrayOf("三里屯阳光Loft", "五道口学院风单间", "海棠湾无边泳池海景别墅", "大东海椰林公寓", "静安寺高层城景公寓", "洱海边的客栈单间")
        s.expect(*instant)

        // the quick tags on the list, one at a time
        for ((box, houses) in listOf(R.id.sureCheckBox to arrayOf("海棠湾无边泳池海景别墅", "静安寺高层城景公寓"),
                R.id.niceHostCheckBox to arrayOf("三里屯阳光Loft", "海棠湾无边泳池海景别墅", "大东海椰林公寓"),
                R.id.nearSubwayCheckBox to arrayOf("三里屯阳光Loft", "五道口学院风单间", "静安寺高层城景公寓"),
                R.id.checkInSelfCheckBox to arrayOf("五道口学院风单间", "大东海椰林公寓", "静安寺高层城景公寓"))) {
            val tag = s.findViewById<CheckBox>(box)
            tag.performClick()
            s.expect(*houses)
            // A single tag is stored as its label followed by a comma, and the tags narrow the
            // instant-booking results still in force.
            assertEquals("${tag.text},", s.bookingRequest.tags)
            tag.performClick()
            s.expect(*instant)
        }
    }

    @Test
    fun `J11 the price slider and custom prices set the range, and bad custom prices are refused`() {
        val s = search(city = null)
        s.expect(*allHouses)
        var f = s.openFilter()
        // Moves the upper thumb from the top down to 280 on the slider's scale; the saved range
        // becomes 0 to 30000.
        slide(f.findViewById(R.id.priceRangeSeekBar), 700f, 280f)
        f.findViewById<Button>(R.id.saveButton).performClick()
        s.expect("五道口学院风单间", "洱海边的客栈单间")
        assertEquals(listOf(0L, 30000L), listOf(s.bookingRequest.minPrice, s.bookingRequest.maxPrice))

        f = s.openFilter()
        // The upper thumb goes back to the top first, so that only the lower bound is left in the
        // range.
        slide(f.findViewById(R.id.priceRangeSeekBar), 300f, 700f)
        slide(f.findViewById(R.id.priceRangeSeekBar), 0f, 520f)
        f.findViewById<Button>(R.id.saveButton).performClick()
        s.expect("南锣鼓巷四合院", "海棠湾无边泳池海景别墅", "西湖边的茶园小院", "静安寺高层城景公寓")
        // With the upper thumb at the top, maxPrice stays null: no upper bound.
        assertEquals(listOf(50000L, null), listOf(s.bookingRequest.minPrice, s.bookingRequest.maxPrice))

        f = s.openFilter()
        val min = f.findViewById<EditText>(R.id.minPriceEditText)
        val max = f.findViewById<EditText>(R.id.maxPriceEditText)
        // A minimum alone is refused with a toast asking for the maximum.
        min.setText("400")
        f.findViewById<Button>(R.id.saveButton).performClick()
        waitForToast("请输入最高价")
        max.setText("300")
        f.findViewById<Button>(R.id.saveButton).performClick()
        // 400 above 300 is refused; the minimum must not exceed the maximum.
        waitForToast("最低价必须小于等于最高价")
        max.setText("500")
        f.findViewById<Button>(R.id.saveButton).performClick()
        // The range 400 to 500 holds only the loft's 458.
        s.expect("三里屯阳光Loft")
    }

    @Test
    fun `J12 sorting by popularity orders the houses and unchecking drops the sort`() {
        val s = search()
        s.expect(*beijingHouses)
        // The same choice twice: the first click sets the sort, the second unchecks it.
        for (pick in listOf("人气优先", "人气优先")) {
            s.findViewById<LinearLayout>(R.id.orderByLinearLayout).performClick()
            var dialog: OrderByChooseDialog? = null
            waitFor("the sort choices") { s.supportFragmentManager.shown(OrderByChooseDialog::class.java)?.also { dialog = it }?.view?.findViewById<RecyclerView>(R.id.orderByRecyclerView)?.childCount == 3 }
            val rows = dialog!!.view!!.findViewById<RecyclerView>(R.id.orderByRecyclerView)
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.nameTextView).text == pick }
                    .findViewById<LinearLayout>(R.id.container).performClick()
            waitFor("the dialog to close") { s.supportFragmentManager.shown(OrderByChooseDialog::class.java) == null }
            // The order is checked only while a sort is set; it is null after the second pick.
            if (s.bookingRequest.orderType != null) s.expect("南锣鼓巷四合院", "三里屯阳光Loft", "五道口学院风单间", sorted = false)
        }
        assertEquals(null, s.bookingRequest.orderType)
        s.expect(*beijingHouses)
    }

    @Test
    fun `J12 a sort the search came with is dropped by unchecking it`() {
        // A request that already carries orderType 1 opens with that sort shown as checked.
        val s = search { orderType = 1 }
        s.expect("南锣鼓巷四合院", "三里屯阳光Loft", "五道口学院风单间", sorted = false)
        s.findViewById<LinearLayout>(R.id.orderByLinearLayout).performClick()
        var dialog: OrderByChooseDialog? = null
        waitFor("the sort choices") { s.supportFragmentManager.shown(OrderByChooseDialog::class.java)?.also { dialog = it }?.view?.findViewById<RecyclerView>(R.id.orderByRecyclerView)?.childCount == 3 }
        val rows = dialog!!.view!!.findViewById<RecyclerView>(R.id.orderByRecyclerView)
        val popular = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.nameTextView).text == "人气优先" }
        assertTrue(popular.findViewById<CheckBox>(R.id.typeCheckBox).isChecked)
        popular.findViewById<LinearLayout>(R.id.container).performClick()
        waitFor("the dialog to close") { s.supportFragmentManager.shown(OrderByChooseDialog::class.java) == null }
        assertEquals(null, s.bookingRequest.orderType)
        s.expect(*beijingHouses)
    }

    @Test
    fun `J13 new dates chosen from the title reload the results`() {
        val main = startApp()
        // The home page's search button starts the search with the app's own dates, and the
        // activity is built from the intent it recorded.
        main.findViewById<Button>(R.id.searhBookingButton).performClick()
        val s = start(SearchBookingActivity::class.java, shadowOf(app).nextStartedActivity)
        // today to tomorrow: one night is less than the courtyard's two
        s.expect("三里屯阳光Loft", "五道口学院风单间")

        s.findViewById<TextView>(R.id.titleTextView).performClick()
        var picker: MonthCalendarFragment? = null
        waitFor("the date picker") { s.supportFragmentManager.shown(MonthCalendarFragment::class.java)?.also { picker = it }?.monthItems?.firstOrNull()?.calendarView?.getChildAt(1)?.width ?: 0 > 0 }
        // Tapping days 60 and 64 picks four nights, shown as "(4晚)".
        tapDay(picker!!, daysFromNow(60))
        tapDay(picker!!, daysFromNow(64))
        picker!!.view!!.findViewById<Button>(R.id.saveButton).performClick()
        val checkIn = ymd.format(daysFromNow(60))
        assertEquals(checkIn, s.bookingRequest.checkInDate)
        assertTrue(s.findViewById<TextView>(R.id.titleTextView).text.endsWith("(4晚)"))
        // Four nights meet every Beijing house's stay, so all three show.
        s.expect(*beijingHouses)
        s.row("三里屯阳光Loft").findViewById<LinearLayout>(R.id.itemButton).performClick()
        assertEquals(checkIn, shadowOf(s).nextStartedActivityForResult.intent.getStringExtra(IntentKey.CHECK_IN_DATE.name))
        // The new check-in date is also stored app-wide, not only in the request.
        assertEquals(checkIn, ymd.format(java.util.Date(app.getCheckInTime())))
    }

    @Test
    fun `J14 map mode shows a price marker per house and a marker opens the house`() {
        val s = search()
        s.expect(*beijingHouses)
        s.findViewById<LinearLayout>(R.id.modeLinearLayout).performClick()
        val map = s.findViewById<MapView>(R.id.mapView)
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals("列表", s.findViewById<TextView>(R.id.modeNameTextView).text)
        // Switching to map mode runs a search of its own, which fills latitude from the map's
        // centre.
        waitFor("the map's search") { s.bookingRequest.latitude != null }
        assertEquals(1, s.bookingRequest.mode)
        // One price marker per Beijing house.
        assertEquals(3, map.map.mapScreenMarkers.size)
        val loft = map.map.mapScreenMarkers.first { it.title == "三里屯阳光Loft" }
        assertTrue(s.bookingRequest.latitude!! in 39.9..40.0 && s.bookingRequest.distant!! > 0)
        // A marker starts the detail screen through the app, not for a result, with the search's
        // check-in date.
        map.map.tapMarker(loft)
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(1001, detail.getIntExtra(IntentKey.ID.name, 0))
        assertEquals(stay.first, detail.getStringExtra(IntentKey.CHECK_IN_DATE.name))

        // Back in map mode returns to the list and restores the list label; it does not leave the
        // screen.
        s.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.VISIBLE, s.list().visibility)
        assertEquals("地图", s.findViewById<TextView>(R.id.modeNameTextView).text)
        s.expect(*beijingHouses)
    }

    @Test
    fun `J14 the map centres on the user's location`() {
        // The user's location comes from these two properties, which are cleared in finally so
        // other tests do not inherit it.
        System.setProperty("amap.latitude", "30.25")
        System.setProperty("amap.longitude", "120.15")
        try {
            // no house found, so no marker moves the camera afterwards
            val s = search { keyword = "不存在的房子" }
            settle()
            s.findViewById<LinearLayout>(R.id.modeLinearLayout).performClick()
            settle()
            val camera = s.findViewById<MapView>(R.id.mapView).map.cameraPosition
            // With no markers, the camera stays on the user's location at zoom 14.
            assertEquals(listOf(30.25, 120.15, 14f), listOf(camera.target.latitude, camera.target.longitude, camera.zoom))
        } finally {
            System.clearProperty("amap.latitude")
            System.clearProperty("amap.longitude")
        }
    }

    @Test
    fun `J15 the heart bookmarks and un-bookmarks a house, and asks a logged-out user to log in`() {
        var s = search()
        s.expect(*beijingHouses)
        // A logged-out tap only toasts and opens the login screen; nothing is bookmarked.
        s.row("五道口学院风单间").findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitForToast("请登录后再收藏")
        val login = shadowOf(s).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // The login screen gets RESULT_CODE 2 in its extras.
        assertEquals(2, login.intent.getIntExtra(IntentKey.RESULT_CODE.name, 0))

        // newUser signs a fresh user in, so the earlier screen's logged-out state no longer
        // applies and a new search is started.
        newUser("13900000815")
        s = search()
        s.expect(*beijingHouses)
        assertEquals(R.drawable.vector_house_heart, heart(s.row("五道口学院风单间")))
        s.row("五道口学院风单间").findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitForToast("房源收藏成功")
        waitFor("the full heart") { heart(s.row("五道口学院风单间")) == R.drawable.vector_house_hearted }
        // the server keeps it: a new search shows it bookmarked
        s = search()
        // Waits for all three rows first, so row() does not throw on a row not yet laid out.
        waitFor("the bookmarked row") { s.rows().size == 3 && heart(s.row("五道口学院风单间")) == R.drawable.vector_house_hearted }
        s.row("五道口学院风单间").findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitForToast("房源取消收藏成功")
        waitFor("the empty heart") { heart(s.row("五道口学院风单间")) == R.drawable.vector_house_heart }
    }
}
