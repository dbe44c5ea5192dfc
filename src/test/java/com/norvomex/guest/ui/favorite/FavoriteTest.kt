/*
 * Drives the favourites tab of MainActivity under Robolectric. Each test makes an account through
 * the AppTest helpers, bookmarks houses by POSTing to the server and opens the tab. It then reads
 * the XRecyclerView after forcing a measure and layout, so the rows exist as child views. The
 * helpers build on each other: openTab returns the fragment's list, rows lays that list out, and
 * names and hint pick texts from the rows. Network answers arrive asynchronously, so every check
 * waits through waitFor or settle. The logged-out test uses no account and expects to be sent to
 * login.
 */
package com.norvomex.guest.ui.favorite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.orders.dragToEnd
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.login.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** J37: the favourites tab of the main screen, against the backend stand-in. */
class FavoriteTest : AppTest() {

    /**
     * Each id gets its own request under the given token, sent in argument order; bookmarked set
     * to 1 adds the bookmark, and passing no ids sends nothing.
     */
    private fun bookmark(token: String, vararg ids: Int) = ids.forEach {
        post("/guest/booking/bookmark", JSONObject().put("bookingId", it).put("bookmarked", 1), token)
    }

    private fun openTab(): XRecyclerView {
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.favoriteTabBtn).performClick()
        var fragment: FavoriteFragment? = null
        // The fragment is found by type once the tab click has run, and the lambda stores it in
        // fragment, so the !! on the next line holds once waitFor returns.
        waitFor("the favourites tab") { main.supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().firstOrNull()?.also { fragment = it }?.view != null }
        return fragment!!.view!!.findViewById(R.id.recyclerView)
    }

    /** The rows the list has laid out (the refresh header and the footer have no item views of ours). */
    private fun rows(list: RecyclerView): List<View> {
        // An exact 20000-pixel height lets all the few rows these tests load be laid out at once,
        // so none is recycled out and the child views match the adapter's current data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Only house rows carry houseNameTextView, so the size of this list is the number of houses
     * shown.
     */
    private fun names(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView?>(R.id.houseNameTextView)?.text?.toString() }

    /**
     * The empty state is the row that carries hintTextView; callers compare the whole list against
     * a single hint text.
     */
    private fun hint(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView?>(R.id.hintTextView)?.text?.toString() }

    @Test
    fun `J37 the favourites tab lists my bookmarked houses, un-bookmarking removes one, a row opens the house`() {
        val token = newAccount("13900003701").token!!
        bookmark(token, 1001, 1004, 1007)
        val list = openTab()
        waitFor("three rows") { names(list).size == 3 }
        settle() // the tab asks twice (created, then resumed): no later answer brings the row back
        val row = rows(list).first { it.findViewById<TextView?>(R.id.houseNameTextView) != null }
        val first = row.findViewById<TextView>(R.id.houseNameTextView).text.toString()
        assertTrue(row.findViewById<TextView>(R.id.houseCommentTotalTextView).text.endsWith("条评价"))
        // Three bookmarks fit on the first page, so the fragment must treat a page that reaches
        // the total as the last one and turn loading more off.
        assertFalse("3 of 3 is the last page", list.isLoadingMoreEnabled)

        // Un-bookmarking goes through a confirm dialog, and only the click on its confirm button
        // removes the row.
        row.findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitFor("the confirm dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(com.norvomex.module.base.R.id.confirmButton).performClick()
        waitFor("the row removed") { names(list).size == 2 }
        assertFalse(names(list).contains(first))
        // The server's collection total is read directly with the token header, so the check
        // covers the stored bookmarks and not just the list.
        val left = java.net.URL(server.base() + "/guest/collections").openConnection().apply { setRequestProperty("token", token) }.getInputStream().reader().readText()
        assertEquals(2, JSONObject(left).getJSONObject("result").getInt("total"))

        rows(list).first { it.findViewById<TextView?>(R.id.houseNameTextView) != null }.findViewById<LinearLayout>(R.id.itemButton).performClick()
        val detail = nextStarted()
        assertEquals(BookingDetailActivity::class.java.name, detail.component!!.className)
        // Which house is first after the removal is not fixed, so only membership in the
        // bookmarked ids is checked.
        assertTrue(detail.getIntExtra(IntentKey.ID.name, 0) in listOf(1001, 1004, 1007))
    }

    @Test
    fun `two bookmarks cancelled before either answer remove those two rows`() {
        val token = newAccount("13900003703").token!!
        bookmark(token, 1001, 1004, 1007)
        val list = openTab()
        waitFor("three rows") { names(list).size == 3 }
        settle()
        val shown = names(list)
        val main = list.context as MainActivity
        // Both rows are cancelled and confirmed before any answer is processed.
        // executePendingTransactions shows each dialog right away, so getLatestDialog is the one
        // opened for that row.
        rows(list).filter { it.findViewById<TextView?>(R.id.houseNameTextView) != null }.take(2).forEach {
            it.findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
            main.supportFragmentManager.executePendingTransactions()
            ShadowDialog.getLatestDialog().findViewById<Button>(com.norvomex.module.base.R.id.confirmButton).performClick()
        }
        settle()
        // Only the third of the originally shown names may remain, which proves each answer
        // removed its own row rather than a shifted position.
        assertEquals(listOf(shown[2]), names(list))
    }

    @Test
    fun `a next page that failed to load is asked for again, and coming back to the tab shows each house once`() {
        val token = newAccount("13900003704").token!!
        val hostId = server.store().addHost(11)
        try {
            // pageSize 20 fetches all of the host's houses in one request, only to collect their
            // ids for bookmarking.
            val houses = JSONObject(java.net.URL(server.base() + "/public/bookings?hostId=$hostId&pageNo=1&pageSize=20").readText())
                    .getJSONObject("result").getJSONArray("list")
            bookmark(token, *IntArray(houses.length()) { houses.getJSONObject(it).getInt("bookingId") })
            // The controller is kept, unlike with start, so the test can later drive the activity
            // through pause, stop and resume.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            main.get().findViewById<LinearLayout>(R.id.favoriteTabBtn).performClick()
            var fragment: FavoriteFragment? = null
            waitFor("the favourites tab") { main.get().supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().firstOrNull()?.also { fragment = it }?.view != null }
            val list = fragment!!.view!!.findViewById<XRecyclerView>(R.id.recyclerView)
            // a header, ten houses and the load-more footer
            waitFor("the first page") { list.adapter!!.itemCount == 12 && list.isLoadingMoreEnabled }
            settle()

            // no network for the next page
            withoutNetwork { dragToEnd(list) }
            // The first drag ran while the network was off and its request failed; this second
            // drag must ask for the same page again.
            dragToEnd(list)
            waitFor("the second page") { !list.isLoadingMoreEnabled }
            assertEquals(11, names(list).size)

            // away and back: the resumed tab reloads its first page
            main.pause().stop().restart().start().resume()
            settle()
            assertEquals(10, names(list).distinct().size)
            assertEquals(10, names(list).size)
            assertTrue(list.isLoadingMoreEnabled)
        } finally {
            // The added host is removed even when an assertion fails, so other tests never see its
            // houses.
            server.store().removeHost(hostId)
        }
    }

    @Test
    fun `J37 logged out the favourites tab sends the user to log in`() {
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.favoriteTabBtn).performClick()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login intent must carry RESULT_CODE 2; the test pins that exact value.
        assertEquals(2, login.getIntExtra(IntentKey.RESULT_CODE.name, 0))
    }

    @Test
    fun `an empty favourites list shows its hint and loads no more`() {
        newAccount("13900003702")
        val list = openTab()
        // An account with no bookmarks gets a list whose only row is the hint, and no load-more
        // footer is offered.
        waitFor("the empty hint") { hint(list) == listOf("收藏夹里空空如野") }
        assertFalse(list.isLoadingMoreEnabled)
    }
}
