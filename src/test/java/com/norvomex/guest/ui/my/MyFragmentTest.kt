package com.norvomex.guest.ui.my

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.coupon.MyCouponsActivity
import com.norvomex.module.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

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
        main.findViewById<TextView>(R.id.myRedBag).performClick()
        assertEquals(MyCouponsActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun `J52 customer service dials the service number`() {
        val main = myTab()
        main.findViewById<TextView>(R.id.contactCustomService).performClick()
        waitFor("the dialog") { main.supportFragmentManager.findFragmentByTag("ContactServiceDialog")?.view != null }
        main.supportFragmentManager.findFragmentByTag("ContactServiceDialog")!!.view!!.findViewById<TextView>(R.id.contactButton).performClick()
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.data.toString())
    }

    @Test
    fun `J54 a host opens the landlord app, or downloads it when missing`() {
        signIn("13800000004", "lin2024")
        val main = myTab()
        assertEquals("打开房东APP", main.findViewById<TextView>(R.id.toBeLandlordBtn).text.toString())
        main.findViewById<LinearLayout>(R.id.openHostAppBtn).performClick()
        waitFor("the download") { shadowOf(main.getSystemService(android.app.DownloadManager::class.java)).requestCount > 0 }
    }
}
