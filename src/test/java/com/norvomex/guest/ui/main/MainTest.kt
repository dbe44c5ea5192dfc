/*
 * Exercises the main screen: its five bottom tabs, the data it loads at start-up into the
 * application object and preferences, the two-press back exit, the tabs that need a login first,
 * and matching a location fix against the city list. The tests steer the fix through system
 * properties, and noFix clears them both after each test and mid-test to mean no fix. tab clicks a
 * bar button and flushes pending fragment transactions, so shownTab can at once find the single
 * visible fragment in mainFrame.
 */
package com.norvomex.guest.ui.main

import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.favorite.FavoriteFragment
import com.norvomex.guest.ui.home.HomeFragment
import com.norvomex.guest.ui.my.MyFragment
import com.norvomex.guest.ui.story.StoryFragment
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.prefs.PreferenceHelper
import com.norvomex.module.chat.MessageFragment
import com.norvomex.module.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J06 and J07: the main screen's tabs and start-up loads, and the current city from the location. */
class MainTest : AppTest() {

    /**
     * Runs after every test, so a fix set by one test never leaks into the next.
     */
    @After
    fun noFix() = listOf("amap.latitude", "amap.longitude", "amap.city").forEach { System.clearProperty(it) }

    /**
     * singleOrNull returns null when two fragments in the frame are visible at once. The type
     * checks therefore also fail if the old tab was not hidden.
     */
    private fun MainActivity.shownTab(): Fragment? = supportFragmentManager.fragments.singleOrNull { it.id == R.id.mainFrame && !it.isHidden }

    private fun MainActivity.tab(id: Int) = findViewById<LinearLayout>(id).performClick().also { supportFragmentManager.executePendingTransactions() }

    @Test
    fun `J06 the tabs switch and keep one fragment each, and start-up data is saved`() {
        signIn()
        // This drops the invite code the login stored, so the wait below can only pass once
        // start-up writes its own.
        PreferenceHelper.getInstance(app).put(PrefKey.INVITE_CODE, null) // the login brought one: the start-up's own must be saved
        val main = start(MainActivity::class.java)
        // The start-up loads finish in the background. The wait passes only when all have landed:
        // six city codes, three hot cities, a property type entry, calendar data and the invite
        // code.
        waitFor("cities, hot cities, house types, calendars and invite code") {
            app.getCityCodes().size == 6 && app.getHotCities().size == 3 && app.propertyTypesJson().contains("101|普通公寓")
                    && app.getCalendarData().isNotEmpty() && main.getAppPreferences().inviteCode() == "XM2024"
        }
        assertEquals(listOf("北京", "杭州", "三亚"), app.getHotCities().map { it.name })
        // Every day in a calendar month must belong to that month, which rules out padding days
        // from the months next to it.
        assertTrue(app.getCalendarData().all { month -> month.days!!.all { it.month == month.month } })
        assertTrue(main.shownTab() is HomeFragment)

        val tabs = listOf(R.id.favoriteTabBtn to FavoriteFragment::class.java, R.id.storyTabBtn to StoryFragment::class.java,
                R.id.messageTabBtn to MessageFragment::class.java, R.id.myTabBtn to MyFragment::class.java, R.id.homeTabBtn to HomeFragment::class.java)
        val labels = listOf(R.id.favoriteTabLabel, R.id.storyTabLabel, R.id.messageTabLabel, R.id.myTabLabel, R.id.homeTabLabel)
        val red = main.resources.getColor(R.color.main_red)
        // The second round revisits fragments that already exist. The count of five afterwards
        // shows that each tab reused its fragment instead of adding a new one.
        repeat(2) {
            tabs.forEachIndexed { i, (button, type) ->
                main.tab(button)
                assertTrue(type.isInstance(main.shownTab()))
                assertEquals(red, main.findViewById<TextView>(labels[i]).currentTextColor)
                // Exactly one label is red at a time, so selecting a tab must also reset the
                // colour of the previous one.
                assertEquals(1, labels.count { main.findViewById<TextView>(it).currentTextColor == red })
            }
        }
        assertEquals(5, main.supportFragmentManager.fragments.count { it.id == R.id.mainFrame })

        // back once warns, twice within 2 s leaves
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The main window is no longer marked started after the second press.
        assertFalse(app.isMainWindowStarted())
    }

    @Test
    fun `J06 favourites and messages need a login and open after it`() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = start(MainActivity::class.java)
        // Each protected tab starts LoginActivity with its own result code, 2 for favourites and 4
        // for messages, while the home tab stays shown.
        val logins = listOf(R.id.favoriteTabBtn to 2, R.id.messageTabBtn to 4).map { (button, code) ->
            main.tab(button)
            nextStarted().also {
                assertEquals(LoginActivity::class.java.name, it.component!!.className)
                assertEquals(code, it.getIntExtra(IntentKey.RESULT_CODE.name, 0))
                assertTrue(main.shownTab() is HomeFragment)
            }
        }
        signIn()
        // signIn runs before the results come back, so each login intent, fed back with its
        // matching code, opens the tab that asked for it.
        shadowOf(main).receiveResult(logins[0], 2, null)
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.shownTab() is FavoriteFragment)
        shadowOf(main).receiveResult(logins[1], 4, null)
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.shownTab() is MessageFragment)
    }

    @Test
    fun `J07 the located city is matched against the city list`() {
        // The reported city name carries a suffix that the city list lacks, and the located
        // CityCode is expected without it.
        System.setProperty("amap.latitude", "18.25"); System.setProperty("amap.longitude", "109.5"); System.setProperty("amap.city", "三亚市")
        val main = start(MainActivity::class.java)
        waitFor("the city list") { app.getCityCodes().isNotEmpty() }
        // the first fix may come before the city list: locating again matches it
        main.findViewById<android.widget.ImageView>(R.id.myLocationLinearLayout).performClick()
        // A matched city takes its code from the city list.
        waitFor("the located city") { app.getLocationCity() == CityCode("三亚", "460200") }
        assertEquals("查找三亚的民宿", main.findViewById<TextView>(R.id.locationTextView).text)
        // a tap on the locate button makes it the search city
        assertEquals(CityCode("三亚", "460200"), app.getSavedCityCode())

        System.setProperty("amap.city", "拉萨市")
        main.findViewById<android.widget.ImageView>(R.id.myLocationLinearLayout).performClick()
        // A city missing from the list still becomes the located city, with an empty code, but the
        // saved search city stays the last matched one.
        waitFor("an unknown city") { app.getLocationCity() == CityCode("拉萨", "") }
        assertEquals(CityCode("三亚", "460200"), app.getSavedCityCode())

        // no fix: no city name, and no city matches it
        noFix()
        main.findViewById<android.widget.ImageView>(R.id.myLocationLinearLayout).performClick()
        // Even without a fix a located city object exists, and both its name and its code are
        // empty.
        waitFor("no fix") { app.getLocationCity()!!.name.isEmpty() }
        assertEquals(CityCode("", ""), app.getLocationCity())
        assertEquals(CityCode("三亚", "460200"), app.getSavedCityCode())

        // the main screen's own locate, as after the permission is granted: no fix matches no city either
        System.setProperty("amap.latitude", "18.25"); System.setProperty("amap.longitude", "109.5"); System.setProperty("amap.city", "三亚市")
        main.findViewById<android.widget.ImageView>(R.id.myLocationLinearLayout).performClick()
        waitFor("the located city") { app.getLocationCity() == CityCode("三亚", "460200") }
        noFix()
        // startLocation is the screen's own locate path. With no fix it must also fall back to the
        // empty city rather than keep the previous match.
        main.startLocation()
        waitFor("no fix") { app.getLocationCity()!!.name.isEmpty() }
        assertEquals(CityCode("", ""), app.getLocationCity())
    }
}
