package com.norvomex.guest.ui.setting

import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.norvomex.guest.AppTest
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.guest.ui.my.dialogView
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.prefs.PreferenceHelper
import com.norvomex.module.login.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/** J47 to J49: settings and logout, notification switches, password change, against the backend stand-in. */
class SettingTest : AppTest() {

    /**
     * A getter, so each use asks PreferenceHelper afresh.
     */
    private val prefs get() = PreferenceHelper.getInstance(app)

    @Test
    fun `J47 settings show the WeChat state, open notifications, and logout clears the login`() {
        signIn()
        val setting = start(SettingActivity::class.java)
        val weixin = setting.supportFragmentManager.findFragmentById(R.id.wxAccountBtn) as ListItemFragment
        // The signed-in account shows the unbound label on its WeChat row.
        assertEquals("未绑定", weixin.view!!.findViewById<TextView>(R.id.attachLabelTextView).text.toString())
        (setting.supportFragmentManager.findFragmentById(R.id.notificationSettingBtn) as ListItemFragment).getItemButton().performClick()
        assertEquals(NotificationSettingActivity::class.java.name, nextStarted().component!!.className)

        setting.findViewById<Button>(R.id.logoutBtn).performClick()
        val confirm = dialogView(setting, "LogoutConfirmDialog")
        assertEquals("确定退出登录吗？", confirm.findViewById<TextView>(R.id.messageTextView).text.toString())
        confirm.findViewById<Button>(R.id.confirmButton).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // After confirming, the app reports no login and the stored token is null or empty.
        assertFalse(app.isLoggedIn())
        assertTrue(prefs.getString(PrefKey.TOKEN).isNullOrEmpty())
    }

    @Test
    fun `J48 notification switches are saved, the SMS one on the server, and read back`() {
        newGuest("13900130005")
        val screen = start(NotificationSettingActivity::class.java)
        screen.findViewById<Switch>(R.id.smsBookNotifiSwitchButton).performClick()
        waitForToast("已关闭短信提醒")
        screen.findViewById<Switch>(R.id.systemNewMessageSwitchButton).performClick()
        // The SMS switch waits for its server toast; the system message switch is checked only by
        // reading it back on a new screen.
        assertFalse(prefs.isSmsBookNotifyEnabled())

        val again = start(NotificationSettingActivity::class.java)
        assertFalse(again.findViewById<Switch>(R.id.smsBookNotifiSwitchButton).isChecked)
        assertFalse(again.findViewById<Switch>(R.id.systemNewMessageSwitchButton).isChecked)
        // A second screen reads all three switches back from storage; the booking one was never
        // touched and stays on.
        assertTrue(again.findViewById<Switch>(R.id.systemBookNotifiSwitchButton).isChecked)
    }

    @Test
    fun `J48 the SMS switch is kept locally only when the server accepts it`() {
        signIn()
        // An expired token makes the server refuse the change, so the stored SMS setting must stay
        // on.
        prefs.put(PrefKey.TOKEN, "expired")
        val screen = start(NotificationSettingActivity::class.java)
        screen.findViewById<Switch>(R.id.smsBookNotifiSwitchButton).performClick()
        waitForToast("请先登录")
        assertTrue(prefs.isSmsBookNotifyEnabled())
    }

    @Test
    fun `J49 the password is changed with an SMS code, a wrong old password is refused`() {
        newGuest("13900130006", "old12345")
        val controller = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val screen = controller.get()
        fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        // With every field empty, the phone number is asked for first.
        screen.findViewById<Button>(R.id.confirmBtn).performClick()
        waitForToast("请输入手机号")
        type(R.id.phoneEditText, "13900130006")
        screen.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("验证码已发送")
        // The code button stays disabled after sending, while its countdown runs.
        assertFalse(screen.findViewById<Button>(R.id.getCaptchaBtn).isEnabled)
        type(R.id.smsCodeEditText, server.store().lastSms("13900130006")!!)
        type(R.id.oldPasswordEditText, "wrong")
        type(R.id.newPasswordEditText, "new12345")
        screen.findViewById<Button>(R.id.confirmBtn).performClick()
        waitForToast("原密码错误")
        // A refused change leaves the screen open; the accepted one below finishes it.
        assertFalse(screen.isFinishing)

        type(R.id.oldPasswordEditText, "old12345")
        screen.findViewById<Button>(R.id.confirmBtn).performClick()
        waitForToast("密码修改成功")
        assertTrue(screen.isFinishing)
        controller.destroy()
        // After the activity is destroyed, the test waits until threads named CountdownThread end.
        waitForThreads("CountdownThread")
        // Logging in with the new password must answer code 200.
        assertEquals(200, post("/login", JSONObject().put("phone", "13900130006").put("password", "new12345")).getInt("code"))
        // neither password is written to the log
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("old12345") || it.msg.contains("new12345") })
    }

    @Test
    fun `J47 a logout dialog rebuilt by a rotation closes, and logout is asked again`() {
        signIn()
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        controller.get().findViewById<Button>(R.id.logoutBtn).performClick()
        dialogView(controller.get(), "LogoutConfirmDialog")
        controller.recreate()
        val setting = controller.get()
        // The dialog rebuilt by recreate must close without logging out; the button then asks
        // again, and confirming logs out.
        waitFor("the rebuilt dialog to close") { setting.supportFragmentManager.findFragmentByTag("LogoutConfirmDialog") == null }
        assertTrue(app.isLoggedIn())
        setting.findViewById<Button>(R.id.logoutBtn).performClick()
        dialogView(setting, "LogoutConfirmDialog").findViewById<Button>(R.id.confirmButton).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertFalse(app.isLoggedIn())
    }
}
