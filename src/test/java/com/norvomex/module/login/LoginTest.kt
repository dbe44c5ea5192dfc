/*
 * Covers the login screens against the test server: SMS codes, login by code, password or WeChat,
 * registering, resetting a password, binding a phone and the validation gate. Screens made with
 * loginScreen() are kept in opened and torn down after each test, then the test waits for the
 * countdown thread to end. type() edits a field in place so the screen's text watchers fire, and
 * requestCode() reads the sent code back from the server's store. Most flows end by checking the
 * next started activity, the login state in app, or a direct post() login.
 */
package com.norvomex.module.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.norvomex.guest.AppTest
import com.norvomex.guest.ui.my.newGuest
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.LoginResult
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** J02 to J05: SMS code, login by code or password, WeChat, and the account screens, against the backend stand-in. */
class LoginTest : AppTest() {

    /**
     * Controllers of the login screens built here, so closeLoginScreens can drive each through
     * pause, stop and destroy.
     */
    private val opened = mutableListOf<ActivityController<LoginActivity>>()

    /** A login screen closed at the test's end, as leaving it does, which stops the code countdown it started. */
    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().also { opened += it }.get()

    @After
    fun closeLoginScreens() {
        // Destroying each screen ends the countdown it started; waitForThreads then waits until
        // the thread of that name is gone.
        opened.forEach { it.pause().stop().destroy() }
        waitForThreads("CaptchaCountdownThread")
    }

    /** Edits the field's text in place, as typing does (the screen's watchers read the edited text). */
    private fun type(login: LoginActivity, id: Int, text: String) {
        val field = login.findViewById<EditText>(id).text
        // replace edits the same Editable, whereas setText, used elsewhere, mimics autofill
        // filling a field whole.
        field.replace(0, field.length, text)
    }

    private fun requestCode(login: LoginActivity, phone: String): String {
        type(login, R.id.phoneEditText, phone)
        login.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("验证码已发送")
        // The code is read from what the server recorded for the phone; !! fails the test if no
        // SMS was recorded.
        return server.store().lastSms(phone)!!
    }

    @Test
    fun `J02 a valid phone gets an SMS code, a wrong one only a toast`() {
        val login = loginScreen()
        type(login, R.id.phoneEditText, "1380000")
        login.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("手机号格式错误")
        // A malformed number is refused before any request: the server recorded no SMS for it.
        assertNull(server.store().lastSms("1380000"))
        type(login, R.id.phoneEditText, "")
        login.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast(login.getString(R.string.login_ui_hint_label_phone_empty))

        // The sent code has six characters, and the code field is enabled once it is sent.
        assertEquals(6, requestCode(login, "13900000021").length)
        assertTrue(login.findViewById<EditText>(R.id.smsCodeEditText).isEnabled)
    }

    @Test
    fun `J03 logging in by SMS code stores the login and reaches the validation gate`() {
        val login = loginScreen()
        val code = requestCode(login, "13800000003")
        type(login, R.id.smsCodeEditText, code)
        assertTrue(login.findViewById<Button>(R.id.loginBtn).isEnabled)
        login.findViewById<Button>(R.id.loginBtn).performClick()
        // Login by code leads to ValidateActivity, stores the login but leaves isAuthed false, and
        // closes the login screen.
        assertEquals(ValidateActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(app.isLoggedIn())
        assertFalse(com.norvomex.module.base.prefs.PreferenceHelper.getInstance(app).isAuthed)
        assertTrue(login.isFinishing)
    }

    @Test
    fun `J03 a code or password filled in whole, as autofill does, enables the login button`() {
        val login = loginScreen()
        type(login, R.id.phoneEditText, "13800000001")
        // Six digits enable login and five disable it again, so the button follows the code length
        // on every change.
        login.findViewById<EditText>(R.id.smsCodeEditText).setText("123456")
        assertTrue(login.findViewById<Button>(R.id.loginBtn).isEnabled)
        login.findViewById<EditText>(R.id.smsCodeEditText).setText("12345")
        assertFalse(login.findViewById<Button>(R.id.loginBtn).isEnabled)
        login.findViewById<Button>(R.id.otherLoginBtn).performClick()
        // The other-login dialog switches the screen to password login, which brings in the
        // password field.
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.accountLoginButton).performClick()
        login.findViewById<EditText>(R.id.passwordEditText).setText("abc12345")
        assertTrue(login.findViewById<Button>(R.id.loginBtn).isEnabled)
    }

    @Test
    fun `J03 logging in by password, and a wrong password shows the server's message`() {
        // Built with start() rather than loginScreen(), so this screen is not in opened and not
        // torn down by closeLoginScreens.
        val login = start(LoginActivity::class.java)
        login.findViewById<Button>(R.id.otherLoginBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.accountLoginButton).performClick()
        type(login, R.id.phoneEditText, "13800000002")
        type(login, R.id.passwordEditText, "wrong")
        login.findViewById<Button>(R.id.loginBtn).performClick()
        // The toast shows the server's error message.
        waitForToast("手机号或密码错误")
        assertFalse(app.isLoggedIn())

        type(login, R.id.passwordEditText, "hong2024")
        login.findViewById<Button>(R.id.loginBtn).performClick()
        assertEquals(ValidateActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(app.isLoggedIn())
    }

    @Test
    fun `J03 a wrong SMS code is refused and an empty one never sent`() {
        val login = loginScreen()
        requestCode(login, "13800000001")
        // With the code field still empty, the click gives the not-empty hint.
        login.findViewById<Button>(R.id.loginBtn).performClick()
        waitForToast(login.getString(R.string.login_ui_hint_label_captcha_not_empty))
        type(login, R.id.smsCodeEditText, "000000")
        login.findViewById<Button>(R.id.loginBtn).performClick()
        waitForToast("验证码错误")
        assertFalse(app.isLoggedIn())
    }

    @Test
    fun `J03 an expired session opens the login screen with its notice`() {
        // STATUS -1 means an expired session, which the screen reports with a toast.
        start(LoginActivity::class.java, Intent().putExtra(IntentKey.STATUS.name, -1))
        waitForToast("您的登录信息已经过期,请重新登录")
    }

    @Test
    fun `J04 WeChat login ends at its error path`() {
        val login = start(LoginActivity::class.java)
        login.findViewById<Button>(R.id.otherLoginBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.weChatLoginButton).performClick()
        waitForToast("微信未安装")

        // Installing a package named com.tencent.mm makes WeChat count as installed, so the second
        // try sends a SendAuth request.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        login.findViewById<Button>(R.id.otherLoginBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.weChatLoginButton).performClick()
        assertTrue(WXAPIFactory.sentRequests.last() is SendAuth.Req)
        val answer = nextStarted()
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(answer.component!!.className) as Class<android.app.Activity>, answer).setup()
        waitForToast("微信登录授权失败,请稍候再试或选择其它方式登录")
        assertFalse(app.isLoggedIn())
    }

    @Test
    fun `J05 register a new phone, then log in with its password`() {
        val register = start(RegisterActivity::class.java)
        register.findViewById<EditText>(R.id.phoneEditText).setText("13900000022")
        register.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("验证码已发送")
        register.findViewById<EditText>(R.id.smsCodeEditText).setText(server.store().lastSms("13900000022"))
        register.findViewById<EditText>(R.id.passwordEditText).setText("pass1234")
        register.findViewById<Button>(R.id.submitBtn).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // A direct login with the new password returns code 200, proving the account was created.
        assertEquals(200, post("/login", org.json.JSONObject().put("phone", "13900000022").put("password", "pass1234")).getInt("code"))
    }

    @Test
    fun `J05 forgot password sets a new one`() {
        val phone = "13900000023"
        // Two direct /login calls, option 1 and then option 2 with the code that was sent, set up
        // this phone's account before the form resets its password.
        post("/login", org.json.JSONObject().put("option", 1).put("phone", phone))
        post("/login", org.json.JSONObject().put("option", 2).put("phone", phone).put("captcha", server.store().lastSms(phone)))
        val forgot = start(ForgotPasswordActivity::class.java)
        forgot.findViewById<EditText>(R.id.phoneEditText).setText(phone)
        forgot.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("验证码已发送")
        forgot.findViewById<EditText>(R.id.smsCodeEditText).setText(server.store().lastSms(phone))
        forgot.findViewById<EditText>(R.id.passwordEditText).setText("reset999")
        forgot.findViewById<Button>(R.id.submitBtn).performClick()
        waitFor("the form to close") { forgot.isFinishing }
        assertEquals(200, post("/login", org.json.JSONObject().put("phone", phone).put("password", "reset999")).getInt("code"))
    }

    @Test
    fun `J05 binding a phone answers the login to the caller, and the account has the new phone`() {
        val account = newGuest("13900000024")
        val bind = start(BoundPhoneActivity::class.java)
        bind.findViewById<EditText>(R.id.phoneEditText).setText("13900000025")
        bind.findViewById<Button>(R.id.getCaptchaBtn).performClick()
        waitForToast("验证码已发送")
        bind.findViewById<EditText>(R.id.smsCodeEditText).setText(server.store().lastSms("13900000025"))
        bind.findViewById<Button>(R.id.submitBtn).performClick()
        waitFor("the result") { bind.isFinishing }
        // Result code 1 and the LoginResult extra are what the caller receives; its phone is the
        // newly bound one.
        assertEquals(1, shadowOf(bind).resultCode)
        assertEquals("13900000025", shadowOf(bind).resultIntent.getParcelableExtra<LoginResult>("EXTRA_RESULT")!!.phone)
        // newGuest was called without a password here, yet pass1234 logs in by the new phone and
        // returns the same userId, so binding changed the phone of the existing account.
        val login = post("/login", org.json.JSONObject().put("phone", "13900000025").put("password", "pass1234"))
        assertEquals(account.userId, login.getJSONObject("result").getInt("userId"))
    }

    @Test
    fun `J05 the validation gate refuses every code`() {
        signIn()
        val validate = start(ValidateActivity::class.java)
        validate.findViewById<Button>(R.id.submitBtn).performClick()
        waitForToast(validate.getString(R.string.login_ui_hint_label_captcha_not_empty))
        // Any code, even one shaped like a beta key, gets the not-a-beta-user toast, and the
        // screen stays open.
        validate.findViewById<EditText>(R.id.smsCodeEditText).setText("BETA-2026")
        validate.findViewById<Button>(R.id.submitBtn).performClick()
        waitForToast("您还不是内测用户，暂时无法使用")
        assertFalse(validate.isFinishing)
    }
}
