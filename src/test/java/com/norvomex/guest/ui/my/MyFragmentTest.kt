/*
 * Tests the my tab for logged-out, guest and host accounts, the customer-service dial, and opening
 * or downloading the landlord app. It also defines helpers that other test files import. newGuest
 * registers a fresh phone through the login and register endpoints, using the SMS code the server
 * store kept, then signs in. texts measures and lays out a view tree and collects its visible
 * texts in order, and dialogView waits for a tagged dialog fragment to have a view. myTab starts
 * the main screen, taps the my tab and waits for the nickname view.
 */
package com.norvomex.guest.ui.my

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.about.AboutActivity
import com.norvomex.guest.ui.booking.add.AddOrEditHouseActivity
import com.norvomex.guest.ui.guest.GuestHomePageActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.my.orders.MyOrdersActivity
import com.norvomex.guest.ui.setting.SettingActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.coupon.MyCouponsActivity
import com.norvomex.module.login.LoginActivity
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens a fresh account (SMS code, then register) and stores its login, so a test's changes touch no one else. */
fun AppTest.newGuest(phone: String, password: String = "pass1234"): LoginResult {
    // Option 1 asks for an SMS code for the phone. The register call reads that code back with
    // lastSms, so the two calls must run in this order.
    post("/login", JSONObject().put("option", 1).put("phone", phone))
    post("/register", JSONObject().put("phone", phone).put("captcha", AppTest.server.store().lastSms(phone)).put("password", password))
    return signIn(phone, password)
}

/** The texts a view tree shows, after a layout pass. */
fun View.texts(): List<String> {
    // A measure pass at exactly 1080 wide and at most 4000 high lets the views lay out without a
    // window.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, measuredWidth, measuredHeight)
    // A depth-first walk gives the texts in child order. Buttons and EditTexts count as TextViews,
    // a GONE or INVISIBLE group hides everything beneath it, and any other view yields nothing.
    fun walk(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else listOf()
        is ViewGroup -> if (v.visibility == View.VISIBLE) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else listOf()
        else -> listOf()
    }
    return walk(this)
}

/** The view of the dialog shown under the tag, once it is there. */
fun AppTest.dialogView(activity: FragmentActivity, tag: String): View {
    // The view appears only after the fragment transaction runs, so both the fragment and its view
    // must be non-null.
    waitFor("dialog $tag") { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return activity.supportFragmentManager.findFragmentByTag(tag)!!.view!!
}

/** J41, J52, J54: the my tab, customer service and the landlord app. */
class MyFragmentTest : AppTest() {

    private fun myTab(): MainActivity {
        val main = start(MainActivity::class.java)
        main.findViewById<LinearLayout>(R.id.myTabBtn).performClick()
        waitFor("the my tab") { main.findViewById<TextView>(R.id.userNicknameTextView) != null }
        return main
    }

    @Test
    fun `J41 a logged-out guest is asked to log in, and the red packets open after login`() {
        val main = myTab()
        assertEquals("登录/注册", main.findViewById<TextView>(R.id.userNicknameTextView).text.toString())
        main.findViewById<TextView>(R.id.myRedBag).performClick()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Red packets need a login, so the tap starts LoginActivity with code 2. The result
        // delivered after signIn must start MyCouponsActivity and refresh the nickname.
        assertEquals(2, login.getIntExtra(IntentKey.RESULT_CODE.name, 0))
        signIn()
        shadowOf(main).receiveResult(login, 2, Intent())
        assertEquals(MyCouponsActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("小明", main.findViewById<TextView>(R.id.userNicknameTextView).text.toString())
    }

    @Test
    fun `J41 a logged-in guest sees the nickname and the rows open their screens`() {
        signIn()
        val main = myTab()
        assertEquals("小明", main.findViewById<TextView>(R.id.userNicknameTextView).text.toString())
        assertEquals("成为房东", main.findViewById<TextView>(R.id.toBeLandlordBtn).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.invitationCode).visibility)
        // Each row must start its own screen. The login button row opens the guest's own home page
        // and carries GUEST_ID 1.
        for ((row, screen) in listOf(R.id.myRedBag to MyCouponsActivity::class.java, R.id.myTrip to MyOrdersActivity::class.java,
                R.id.setting to SettingActivity::class.java, R.id.about to AboutActivity::class.java, R.id.openHostAppBtn to AddOrEditHouseActivity::class.java,
                R.id.loginButton to GuestHomePageActivity::class.java)) {
            main.findViewById<View>(row).performClick()
            val next = nextStarted()
            assertEquals(screen.name, next.component!!.className)
            if (row == R.id.loginButton) assertEquals(1, next.getIntExtra(IntentKey.GUEST_ID.name, 0))
        }
    }

    @Test
    fun `J52 customer service dials the service number`() {
        val main = myTab()
        main.findViewById<TextView>(R.id.contactCustomService).performClick()
        dialogView(main, "ContactServiceDialog").findViewById<TextView>(R.id.contactButton).performClick()
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.data.toString())
    }

    @Test
    fun `J54 a host opens the landlord app, or downloads it when missing`() {
        // This account is a host, so the landlord row shows the open-app text and leads to the
        // landlord app.
        signIn("13800000004", "lin2024")
        val main = myTab()
        assertEquals("打开房东APP", main.findViewById<TextView>(R.id.toBeLandlordBtn).text.toString())
        main.findViewById<LinearLayout>(R.id.openHostAppBtn).performClick()
        // With the landlord package absent, the tap ends in a DownloadManager request whose URI
        // ends in host.apk.
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount > 0 }
        assertEquals("host.apk", shadowOf(downloads.getRequest(0)).uri.lastPathSegment)

        // Once the package and a launcher activity for it are installed, the next tap launches
        // that app instead of downloading it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.norvomex.landlord" })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.norvomex.landlord"),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.norvomex.landlord"; name = "com.norvomex.landlord.Main" } })
        main.findViewById<LinearLayout>(R.id.openHostAppBtn).performClick()
        assertEquals("com.norvomex.landlord", nextStarted().component!!.packageName)
    }

    @Test
    fun `J54 the landlord app version answer that comes after the app closed shows its failure or starts the download`() {
        signIn("13800000004", "lin2024")
        // Builds a separate main screen and points api.base at the given base just before the tap.
        // It then destroys the screen, so the version answer arrives after the screen has closed.
        fun closedAfterTap(base: String): MainActivity {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = controller.get()
            main.findViewById<LinearLayout>(R.id.myTabBtn).performClick()
            waitFor("the my tab") { main.findViewById<TextView>(R.id.userNicknameTextView) != null }
            settle()
            System.setProperty("api.base", base)
            main.findViewById<LinearLayout>(R.id.openHostAppBtn).performClick()
            controller.pause().stop().destroy()
            return main
        }
        // Nothing answers at this base, so the request fails, and the failure toast must still
        // appear with the screen gone.
        closedAfterTap("http://127.0.0.1:1")
        waitForToast(app.getString(R.string.server_error_hint))
        // api.base is restored before the second screen is built, so its start-up requests reach
        // the server.
        System.setProperty("api.base", server.base())
        val main = closedAfterTap(server.base())
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount > 0 }
        assertEquals("host.apk", shadowOf(downloads.getRequest(0)).uri.lastPathSegment)
    }
}
