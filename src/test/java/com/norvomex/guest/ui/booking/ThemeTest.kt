/*
 * Starts ThemeBookingActivity with a Themes extra and an optional CityCode extra, then waits for
 * the theme's houses in the list. A city narrows the theme to that city; without it the theme
 * spans every city, and without a theme the page lists the city's houses. The paging test adds ten
 * seaside houses for a second page and removes them in finally. Rows are read from the laid-out
 * children only, so the tall screen keeps every house on it.
 */
package com.norvomex.guest.ui.booking

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.data.network.model.Themes
import com.norvomex.guest.ui.home.newUser
import com.norvomex.guest.ui.home.texts
import com.norvomex.guest.ui.orders.dragToEnd
import com.norvomex.guest.ui.orders.rows
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.CityCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J16: the houses of a theme, from the home page's theme cards. */
@Config(qualifiers = "h2000dp")
class ThemeTest : AppTest() {

    private fun theme(id: Int, name: String, city: CityCode?): ThemeBookingActivity {
        // Only themeId and name are set; the activity needs nothing else from the theme.
        val intent = Intent().putExtra("theme", Themes().apply { themeId = id; this.name = name })
        // No extra is put for a null city, and that absence is what makes the theme span every
        // city.
        city?.let { intent.putExtra("cityName", it) }
        return start(ThemeBookingActivity::class.java, intent)
    }

    @Test
    fun `J16 a theme lists its houses in the city, with the heart and the house's page`() {
        newUser("13900000816")
        // The title joins the city and the theme with a dash; without a city it is the theme name
        // alone.
        val t = theme(3, "亲子出游", CityCode("北京", "110000"))
        assertEquals("北京-亲子出游", t.findViewById<TextView>(R.id.titleTextView).text)
        val list = t.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the theme's houses in Beijing") { texts(list, R.id.houseNameTextView).sorted() == listOf("三里屯阳光Loft", "南锣鼓巷四合院").sorted() }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.houseNameTextView)?.text == "南锣鼓巷四合院" }

        // The same heart bookmarks and un-bookmarks in turn, each confirmed by its toast; it needs
        // the signed-in user above.
        row.findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitForToast("房源收藏成功")
        row.findViewById<ImageView>(R.id.cancelFavoriteBtn).performClick()
        waitForToast("房源取消收藏成功")

        row.findViewById<LinearLayout>(R.id.itemButton).performClick()
        val detail = shadowOf(t).nextStartedActivityForResult.intent
        assertEquals(BookingDetailActivity::class.java.name, detail.component!!.className)
        // The courtyard's house id, passed to BookingDetailActivity, which is started for a
        // result.
        assertEquals(1002, detail.getIntExtra(IntentKey.ID.name, 0))
    }

    @Test
    fun `J16 without a city the theme spans every city`() {
        val t = theme(1, "海边度假", null)
        assertEquals("海边度假", t.findViewById<TextView>(R.id.titleTextView).text)
        val list = t.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the seaside houses") { texts(list, R.id.houseNameTextView).sorted() == listOf("海棠湾无边泳池海景别墅", "大东海椰林公寓", "洱海边的客栈单间").sorted() }
    }

    @Test
    fun `J16 opened without a theme the page lists the city's houses`() {
        val t = start(ThemeBookingActivity::class.java, Intent().putExtra("cityName", CityCode("北京", "110000")))
        val list = t.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the houses in Beijing") { texts(list, R.id.houseNameTextView).sorted() == listOf("三里屯阳光Loft", "南锣鼓巷四合院", "五道口学院风单间").sorted() }
    }

    @Test
    fun `J16 a page that fails to load comes with the next pull up`() {
        // ten more seaside houses than the seed's three: a second page of three
        val hostId = server.store().addHost(10)
        try {
            val t = theme(1, "海边度假", null)
            val list = t.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor("the first page") { rows(list, R.id.houseNameTextView).size == 10 }
            // The drag to the end without network fails to load page 2; the next drag must load
            // it, bringing the rows to thirteen.
            withoutNetwork { dragToEnd(list) }
            dragToEnd(list)
            waitFor("the second page") { rows(list, R.id.houseNameTextView).size == 13 }
        } finally {
            // Removing the hosts keeps the seed's houses for the other tests.
            server.store().removeHost(hostId)
        }
    }
}
