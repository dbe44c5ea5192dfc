/*
 * Drives the chat screen and the ARouter-registered login and validate services, and checks which
 * activity each one starts and with which extras. started() wraps nextStarted and then clears
 * Robolectric's queue of started activities, so each assertion sees only the intent from the click
 * or call just before it. The chat test reuses one bundle of extras: without an ID extra, a tap on
 * the booking opens the house detail, and once ID is added the same tap opens the order detail
 * instead.
 */
package com.norvomex.guest.provider

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.booking.BookingDetailActivity
import com.norvomex.guest.ui.host.HostHomePageActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.my.orders.OrdersDetailActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.provider.OnLoginService
import com.norvomex.module.base.provider.OnValidateService
import com.norvomex.module.chat.ChatActivity
import com.norvomex.module.login.LoginActivity
import com.norvomex.module.login.ValidateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J57: the ARouter providers open the screens their callers ask for. */
class ProvidersTest : AppTest() {

    /**
     * Several screens start activities within one test, so any intents still queued are dropped
     * after each read.
     */
    private fun started(): Intent = nextStarted().also { shadowOf(app).clearNextStartedActivities() }

    @Test
    fun `J57 a chat opens its host's page and its house with the dates, or its order`() {
        signIn()
        // Every key is an IntentKey constant's name. The bundle is copied with Intent(extras) for
        // each chat, so the second chat can add ID without changing the first.
        val extras = Intent().putExtra(IntentKey.HOST_ID.name, 102).putExtra(IntentKey.HOST_NAME.name, "王女士")
                .putExtra(IntentKey.BOOKING_ID.name, 1002).putExtra(IntentKey.BOOKING_NAME.name, "南锣鼓巷四合院")
                .putExtra(IntentKey.CHECK_IN_DATE.name, "2030-05-01").putExtra(IntentKey.CHECK_OUT_DATE.name, "2030-05-03")
        val chat = start(ChatActivity::class.java, Intent(extras))
        chat.findViewById<TextView>(R.id.hostNameTextView).performClick()
        started().let {
            assertEquals(HostHomePageActivity::class.java.name, it.component!!.className)
            assertEquals(102, it.getIntExtra(IntentKey.HOST_ID.name, 0))
        }
        chat.findViewById<View>(R.id.bookingView).performClick()
        started().let {
            assertEquals(BookingDetailActivity::class.java.name, it.component!!.className)
            // The house id moves from BOOKING_ID on the chat intent to ID on the detail intent,
            // and the stay dates are passed along.
            assertEquals(1002, it.getIntExtra(IntentKey.ID.name, 0))
            assertEquals("2030-05-03", it.getStringExtra(IntentKey.CHECK_OUT_DATE.name))
        }
        start(ChatActivity::class.java, Intent(extras).putExtra(IntentKey.ID.name, 5200)).findViewById<View>(R.id.bookingView).performClick()
        started().let {
            assertEquals(OrdersDetailActivity::class.java.name, it.component!!.className)
            assertEquals(5200, it.getIntExtra(IntentKey.ID.name, 0))
        }
    }

    @Test
    fun `login sends beta testers to the main screen and the others to validation, which then leads to the main screen`() {
        val login = start(LoginActivity::class.java)
        // isBetaTester 0 is the case for users who are not beta testers: the service starts
        // validation and finishes the login screen that was passed in.
        ARouter.getInstance().navigation(OnLoginService::class.java).onLogin(LoginResult().apply { isBetaTester = 0 }, login)
        assertEquals(ValidateActivity::class.java.name, started().component!!.className)
        assertTrue(login.isFinishing)
        // A fresh login screen is passed here because the first one is already finishing.
        ARouter.getInstance().navigation(OnLoginService::class.java).onLogin(LoginResult().apply { isBetaTester = 1 }, start(LoginActivity::class.java))
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        val validate = start(ValidateActivity::class.java)
        // After validation the service starts the main screen and finishes the ValidateActivity it
        // was given.
        ARouter.getInstance().navigation(OnValidateService::class.java).routeAfterValidate(validate)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(validate.isFinishing)
    }
}
