/*
 * Drives the host home page through its route and checks the summary header, the two paged lists
 * in its view pager, and the hand-off to the booking detail screen. hostPage navigates by route,
 * takes the intent that nextStarted returns, starts the activity from it, and then waits until the
 * credit score text is filled; every test relies on that wait as the sign that the summary has
 * arrived. list reaches through the pager adapter into a tab fragment's RecyclerView, and textAt
 * scrolls before reading because a row off screen has no view holder. The paging tests add a host
 * to the server store and always remove it in finally.
 */
package com.norvomex.guest.ui.host

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Booking
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.module.base.config.IntentKey
import kotlinx.android.synthetic.main.activity_host_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** J25: a host's home page with the summary, the houses and the reviews, paged. */
class HostHomePageTest : AppTest() {

    /** Opens the page by its route, as the chat and order screens do. */
    private fun hostPage(hostId: Int): HostHomePageActivity {
        // navigation issues the start, and nextStarted hands that intent to start, so the HOST_ID
        // extra reaches the page.
        ARouter.getInstance().build("/guest/HostHomePageActivity").withInt(IntentKey.HOST_ID.name, hostId).navigation()
        val a = start(HostHomePageActivity::class.java, nextStarted())
        // The summary binds asynchronously, and the assertions on the header run as soon as this
        // returns.
        waitFor("the summary") { a.creditScoreTextView.text.isNotEmpty() }
        return a
    }

    /**
     * The double-bang fails the test if the tab's fragment, or its view, has not been created yet.
     */
    private fun list(a: HostHomePageActivity, page: Int) = (a.viewPager.adapter as HostPagerAdapter).getItem(page)!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /** Scrolls the row into view and reads one of its texts. */
    private fun textAt(list: RecyclerView, position: Int, id: Int): String {
        list.scrollToPosition(position)
        // findViewHolderForAdapterPosition stays null until a layout pass places the row, so the
        // test waits after scrolling.
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun `J25 the host page shows the summary, the houses and the reviews`() {
        val a = hostPage(101)
        assertEquals("林先生", a.userNicknameTextView.text.toString())
        assertEquals("在北京生活十年，喜欢把家布置得像画一样。", a.userInfoTextView.text.toString())
        assertEquals("98%", a.reversionRateTextView.text.toString())
        assertEquals(View.VISIBLE, a.bestLandlordView.visibility)
        assertEquals("3", a.houseTotalTextView.text.toString())
        assertEquals("已认证", a.authorizationStateTextView.text.toString())
        assertEquals("760分", a.creditScoreTextView.text.toString())

        val houses = list(a, 0)
        waitFor("the houses") { houses.adapter!!.itemCount == 3 }
        val names = (0..2).map { textAt(houses, it, R.id.houseNameTextView) }
        // The names are compared as a set because the order of the houses is not asserted.
        // names[2] is then whatever house sits in the third row.
        assertEquals(setOf("三里屯阳光Loft", "五道口学院风单间", "静安寺高层城景公寓"), names.toSet())
        // The tap must start BookingDetailActivity with that row's Booking parcelable, whose name
        // matches the text read at position 2.
        houses.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = nextStarted()
        assertEquals(BookingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(names[2], detail.getParcelableExtra<Booking>(IntentKey.BOOKING.name).name)

        a.tabLayout.getTabAt(1)!!.select()
        val reviews = list(a, 1)
        // The list counts as loaded when its row count equals the total shown in the header, so
        // all reviews must arrive on one page for this to pass.
        waitFor("the reviews") { reviews.adapter!!.itemCount.toString() == a.evaluateTotalTextView.text.toString() }
        // first throws NoSuchElementException if no row carries that reviewer name.
        val row = (0 until reviews.adapter!!.itemCount).first { textAt(reviews, it, R.id.hostNameTextView) == "旅行者老张" }
        assertEquals("位置方便，晚上稍微有点吵。", textAt(reviews, row, R.id.commentDetailTextView))
    }

    @Test
    fun `J25 a host with more than two pages of houses loads each next page at the end of the list`() {
        val hostId = server.store().addHost(25)
        try {
            val a = hostPage(hostId)
            assertEquals("25", a.houseTotalTextView.text.toString())
            val houses = list(a, 0)
            // ten houses and the load-more row
            waitFor("the first page") { houses.adapter!!.itemCount == 11 }
            // Position 10 is the load-more row, and reaching it asks for page two: 11 items become
            // 21. Page three adds the last 5 houses, and with 25 of 25 loaded no load-more row
            // remains, so the count is exactly 25.
            houses.scrollToPosition(10)
            waitFor("the second page") { houses.adapter!!.itemCount == 21 }
            houses.scrollToPosition(20)
            waitFor("the third page") { houses.adapter!!.itemCount == 25 }
            assertEquals("房源25", textAt(houses, 24, R.id.houseNameTextView))
        } finally {
            server.store().removeHost(hostId)
        }
    }

    @Test
    fun `J25 a next page that failed to load is asked again by a tap on the load-more row`() {
        val hostId = server.store().addHost(13)
        try {
            val a = hostPage(hostId)
            val houses = list(a, 0)
            waitFor("the first page") { houses.adapter!!.itemCount == 11 }
            // The first request for page two runs offline and fails, which leaves the load-more
            // row at position 10 for the tap. With 13 houses, page two holds 3, giving 13 items
            // and no trailing row.
            withoutNetwork { houses.scrollToPosition(10) }
            waitFor("the load-more row") { houses.findViewHolderForAdapterPosition(10) != null }
            houses.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
            waitFor("the second page") { houses.adapter!!.itemCount == 13 }
            assertEquals("房源13", textAt(houses, 12, R.id.houseNameTextView))
        } finally {
            server.store().removeHost(hostId)
        }
    }

    @Test
    fun `J25 an unverified host without a credit score says so`() {
        val a = hostPage(102)
        assertEquals(View.GONE, a.bestLandlordView.visibility)
        assertEquals("未认证", a.authorizationStateTextView.text.toString())
        assertEquals("未授权", a.creditScoreTextView.text.toString())
    }

    @Test
    fun `a page left before its summary answers binds nothing`() {
        // create without resume still sends the summary request. Destroying the activity before
        // settle makes the answer arrive at a dead page, and the nickname must keep the layout's
        // default text.
        val page = Robolectric.buildActivity(HostHomePageActivity::class.java, Intent(app, HostHomePageActivity::class.java).putExtra(IntentKey.HOST_ID.name, 101)).create()
        page.destroy()
        settle() // the answer reaches the left page
        assertEquals("昵称", page.get().userNicknameTextView.text.toString())
    }
}
