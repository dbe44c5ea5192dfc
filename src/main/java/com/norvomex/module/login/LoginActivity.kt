/*
 * Runs the login screen, where a user signs in with a phone plus an SMS captcha, a phone plus a
 * password, or WeChat authorization. onCreate injects the ARouter fields before anything reads
 * onLoginService. It then registers one local broadcast receiver that feeds both WeChat auth codes
 * and new push client ids into the activity. The captcha and password buttons fill the shared
 * loginRequest and post it through sendLoginRequest. WeChat builds a fresh request in
 * requestWeChatLogin and may detour through BoundPhoneActivity, whose reply comes back through
 * onActivityResult. Each successful path reaches completeLogin, which either returns RESULT_CODE
 * to the caller or passes the LoginResult to onLoginService.
 */
package com.norvomex.module.login

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.norvomex.lib.getui.GetuiCallback
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.config.PrefKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.format.AppInstallChecker
import com.norvomex.module.base.format.PhoneUtil
import com.norvomex.module.base.model.LoginResult
import com.norvomex.module.base.provider.OnLoginService
import org.json.JSONObject

@Route(path = "/login/LoginActivity")
class LoginActivity : BaseActivity(), GetuiCallback {

    /**
     * Set by ARouter.getInstance().inject(this) in onCreate; completeLogin reads it, so injection
     * has to happen before any login can finish.
     */
    @Autowired
    lateinit var onLoginService: OnLoginService
    private lateinit var titleBarFragment: TitleBarFragment
    /**
     * Built on first use by displayOtherLoginDialog, reused after that, and cancelled in
     * onDestroy.
     */
    private var loginDialog: Dialog? = null
    /**
     * Holds the STATUS extra read in initViews; -1 shows the expired-session toast, and any other
     * value has no effect in this class.
     */
    private var status: Int = 0
    private val tag = "LoginActivity"
    /**
     * Shared by the captcha and password flows: initViews and the receiver set its client id, and
     * the buttons set the phone, option and captcha or password before it is posted.
     */
    private val loginRequest = LoginRequest()
    /**
     * Starts as CAPTCHA and changes only through the buttons of the other-login dialog; the login
     * button reads it to decide which credential to copy.
     */
    private var loginMode = LoginMode.CAPTCHA
    /**
     * Seconds left on the captcha button; CaptchaCountdownThread writes it from its own thread,
     * and onDestroy sets it to -1 so the loop's > 0 test ends.
     */
    private var captchaCountdown = 60
    /**
     * Replaced in registerWeChatReceiver; onDestroy unregisters that same instance.
     */
    private var weChatReceiver: WeChatLoginReceiver = WeChatLoginReceiver()
    /**
     * Stays -1 when the intent has no RESULT_CODE extra; otherwise completeLogin returns this code
     * with setResult instead of calling onLoginService.
     */
    private var resultCode: Int = -1

    enum class LoginMode {
        CAPTCHA, PASSWORD, WEIXIN
    }

    /**
     * Order matters: inject before anything can use onLoginService, and set the layout before
     * initViews looks up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_login)
        registerWeChatReceiver()
        initViews()
        initGetui(this)
    }

    /**
     * Reads the intent extras, seeds loginRequest's client id and attaches every listener; each
     * listener looks its views up by id when it fires.
     */
    private fun initViews() {
        //检查登录状态是否已经失效
        status = intent.getIntExtra(IntentKey.STATUS.name, 0)
        if (status == -1) {
            showToast("您的登录信息已经过期,请重新登录")
        }

        //获取当先app的个推客户端id
        if (getBaseApp().isGuest()) {
            loginRequest.setGtGuestClientId(getBaseApp().clientId)
        } else {
            loginRequest.setGtHostClientId(getBaseApp().clientId)
        }

        //获取登录成功后的跳转返回结果
        if (intent.hasExtra(IntentKey.RESULT_CODE.name)) {
            resultCode = intent.getIntExtra(IntentKey.RESULT_CODE.name, -1)
        }

        // title bar
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment.setTitleBarBackground(R.color.colorPrimary)
        titleBarFragment.setTitleLabel(getString(R.string.login_ui_title), R.color.white)
        titleBarFragment.setRightButtonForText(getString(R.string.login_ui_btn_label_register), R.color.white, null)
        // Opens registration and finishes this screen, so going back does not return here.
        titleBarFragment.getRightButton().setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
            finish()
        }
        titleBarFragment.showRightButton()

        // 其它登录方式按钮
        findViewById<Button>(R.id.otherLoginBtn).setOnClickListener { displayOtherLoginDialog() }

        // 登录按钮
        findViewById<EditText>(R.id.smsCodeEditText).addTextChangedListener(object : TextWatcher {

            private var beforeText: CharSequence = ""
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s!!
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = findViewById<EditText>(R.id.phoneEditText)
                // sequence is the captcha as the current edit leaves it, and the button is
                // enabled only when it has exactly 6 characters. The phone field has no watcher,
                // so editing only the phone does not change the button.
                if (phone.text.toString().isNotEmpty() && sequence?.length == 6) {
                    findViewById<Button>(R.id.loginBtn).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.loginBtn).background = resources.getDrawable(R.drawable.btn_selector_primary)
                    findViewById<Button>(R.id.loginBtn).isEnabled = true
                } else {
                    findViewById<Button>(R.id.loginBtn).setTextColor(resources.getColor(R.color.gray_80))
                    findViewById<Button>(R.id.loginBtn).background = resources.getDrawable(R.drawable.btn_selector_gray_corner)
                    findViewById<Button>(R.id.loginBtn).isEnabled = false
                }
            }
        })
        findViewById<EditText>(R.id.passwordEditText).addTextChangedListener(object : TextWatcher {

            private var beforeText: CharSequence = ""
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s!!
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = findViewById<EditText>(R.id.phoneEditText)
                // Same rule as the captcha watcher, except any non-empty password text is
                // enough.
                if (phone.text.toString().isNotEmpty() && !sequence.isNullOrEmpty()) {
                    findViewById<Button>(R.id.loginBtn).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.loginBtn).background = resources.getDrawable(R.drawable.btn_selector_primary)
                    findViewById<Button>(R.id.loginBtn).isEnabled = true
                } else {
                    findViewById<Button>(R.id.loginBtn).setTextColor(resources.getColor(R.color.gray_80))
                    findViewById<Button>(R.id.loginBtn).background = resources.getDrawable(R.drawable.btn_selector_gray_corner)
                    findViewById<Button>(R.id.loginBtn).isEnabled = false
                }
            }

        })
        // Example: a valid phone in CAPTCHA mode with captcha "123456" puts the phone and the
        // captcha on loginRequest with option 2, then posts it. An empty captcha shows a toast and
        // sends nothing.
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            // The option is set before validation, so loginRequest keeps option 2 even when a
            // check below fails.
            loginRequest.setOption(2)

            // phone validation
            val phoneField = findViewById<EditText>(R.id.phoneEditText)
            val phone = phoneField.text.toString()
            when {
                phone.isEmpty() -> showToast(getString(R.string.login_ui_hint_label_phone_empty))
                !PhoneUtil.isPhoneNumber(phone) -> showToast("手机号格式错误")
                else -> {
                    loginRequest.setPhone(phone)
                    when (loginMode) {
                        LoginMode.CAPTCHA -> {
                            val captchaField = findViewById<EditText>(R.id.smsCodeEditText)
                            val captcha = captchaField.text.toString()
                            when {
                                captcha.isEmpty() -> {
                                    showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                                    // return@setOnClickListener leaves only this click handler,
                                    // which skips sendLoginRequest.
                                    return@setOnClickListener
                                }
                                else -> loginRequest.setCaptcha(captcha)
                            }
                        }
                        LoginMode.PASSWORD -> {
                            val pwdField = findViewById<EditText>(R.id.passwordEditText)
                            val pwd = pwdField.text.toString()
                            when {
                                pwd.isEmpty() -> {
                                    showToast(getString(R.string.login_ui_hint_label_password_not_empty))
                                    return@setOnClickListener
                                }
                                else -> loginRequest.setPassword(pwd)
                            }
                        }
                        else -> {

                        }
                    }
                    sendLoginRequest()
                }
            }
        }

        // 验证码按钮
        findViewById<Button>(R.id.getCaptchaBtn).setOnClickListener {
            loginRequest.setOption(1)

            // phone validation
            val phoneField = findViewById<EditText>(R.id.phoneEditText)
            val phone = phoneField.text.toString()
            when {
                phone.isEmpty() -> showToast(getString(R.string.login_ui_hint_label_phone_empty))
                !PhoneUtil.isPhoneNumber(phone) -> showToast("手机号格式错误")
                else -> {
                    val captchaField = findViewById<EditText>(R.id.smsCodeEditText)
                    captchaField.isEnabled = true
                    loginRequest.setPhone(phone)
                    sendCaptchaRequest()
                }
            }
        }

        // 忘记密码按钮
        findViewById<Button>(R.id.forgotPasswordBtn).setOnClickListener { startActivity(Intent(this, ForgotPasswordActivity::class.java)) }
    }

    /**
     * 密码/验证码登录请求
     */
    private fun sendLoginRequest() {
        // Posts the shared loginRequest as a JSON body; both the response and the error callbacks
        // call hideLoading first.
        showLoading()
        AndroidNetworking.post("https://api.service.example/login")
                .addApplicationJsonBody(loginRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.debug(tag, "接口返回:$response")
                        // Only code 200 counts as success. Any other code, including a missing one
                        // that optInt reads as 0, shows the server's message.
                        when (response.optInt("code")) {
                            200 -> {
                                val json = response.optJSONObject("result")
                                val result = LoginResult.fromJson(json)
                                // Saved before completeLogin, so the app keeps the result even
                                // when completeLogin only finishes with a result code.
                                getBaseApp().saveLoginResult(result)
                                completeLogin(result)
                            }
                            else -> showToast(response.optString("message"))
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Builds its own LoginRequest from the WeChat code, so the phone, captcha or password typed on
     * screen are not sent; source is 3 for non-guests and 2 for guests.
     */
    private fun requestWeChatLogin(code: String) {
        showLoading()
        val request = LoginRequest()
        request.setWxcode(code)
        request.setOption(2)
        request.setSource(if (!getBaseApp().isGuest()) 3 else 2)
        if (getBaseApp().isGuest()) {
            request.setGtGuestClientId(getBaseApp().clientId)
        } else {
            request.setGtHostClientId(getBaseApp().clientId)
        }
        Logger.debug(tag, "微信登录请求参数:${gson.toJson(request)}")
        AndroidNetworking.post("https://api.service.example/login")
                .addApplicationJsonBody(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        hideLoading()
                        Logger.debug(tag, "接口返回:$response")
                        when (response.optInt("code")) {
                            200 -> {
                                val json = response.optJSONObject("result")
                                val result = LoginResult.fromJson(json)
                                getBaseApp().saveLoginResult(result)
                                // A phoneBound of 1 completes login. Any other value opens
                                // BoundPhoneActivity with request code 13234, and onActivityResult
                                // finishes from that screen's reply.
                                when (result.phoneBound) {
                                    1 -> completeLogin(result)
                                    else -> {
                                        startActivityForResult(Intent(this@LoginActivity, BoundPhoneActivity::class.java), 13234)
                                    }
                                }
                            }
                            else -> showToast(response.optString("message"))
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }

                })
    }

    /**
     * 验证码请求
     */
    private fun sendCaptchaRequest() {
        // The button is disabled and the countdown started before the request is sent, so a
        // network error still leaves the button locked until the countdown ends.
        findViewById<Button>(R.id.getCaptchaBtn).isEnabled = false
        CaptchaCountdownThread().start()
        showLoading()
        AndroidNetworking.post("https://api.service.example/login")
                .addApplicationJsonBody(loginRequest)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // Every server reply, success or not, is only shown as a toast; the countdown
                    // keeps running.
                    override fun onResponse(response: JSONObject) {
                        Logger.debug(tag, "接口返回:$response")
                        hideLoading()
                        showToast(response.optString("message"))
                    }

                    override fun onError(anError: ANError) {
                        hideLoading()
                        Logger.error(tag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }


    /**
     * When the caller supplied a resultCode, finishes with an empty Intent and skips both
     * betaTester and onLoginService. Otherwise betaTester becomes true only when isBetaTester is
     * 1, so a null result gives false, and the result goes to onLoginService.
     */
    private fun completeLogin(result: LoginResult?) {
        hideKeyboard()
        if (resultCode != -1) {
            val intent = Intent()
            setResult(resultCode, intent)
            finish()
        } else {
            val betaTester = result?.isBetaTester
            getBaseApp().betaTester = (betaTester == 1)
            onLoginService.onLogin(result, this)
        }
    }

    /**
     * Resets the counter to 60, then loops with a one-second sleep, posting a label update to the
     * UI thread and decrementing each time. Each posted block reads captchaCountdown when it runs,
     * not when it was posted.
     */
    private inner class CaptchaCountdownThread : Thread() {
        override fun run() {
            Logger.debug(tag, "获验证码获取倒计时")
            captchaCountdown = 60
            while (captchaCountdown > 0) {
                runOnUiThread {
                    val button = findViewById<Button>(R.id.getCaptchaBtn)
                    button.text = "$captchaCountdown ${getString(R.string.login_ui_label_captcha_count_down)}"
                }
                captchaCountdown--
                Thread.sleep(1000)
            }
            // Also runs when onDestroy's -1 ends the loop early, since that value only stops the
            // loop.
            runOnUiThread {
                val button = findViewById<Button>(R.id.getCaptchaBtn)
                button.isEnabled = true
                button.text = getString(R.string.login_ui_label_get_sms_code)
            }
        }
    }

    /**
     * Hides the dialog if it is showing, then shows the cached dialog or builds it once and shows
     * it.
     */
    private fun displayOtherLoginDialog() {
        hideLoginDialog()
        if (loginDialog != null) {
            loginDialog?.show()
        } else {
            loginDialog = createOtherLoginDialog()
            loginDialog?.show()
        }
    }

    private fun hideLoginDialog() {
        loginDialog?.let {
            if (it.isShowing) {
                it.hide()
            }
        }
    }

    /**
     * A screen-wide sheet anchored at the bottom with 0.5 dimming and a transparent background;
     * each option sets loginMode or starts WeChat and then dismisses the dialog.
     */
    private fun createOtherLoginDialog(): Dialog {
        val dialog = Dialog(this, R.style.ModalDialogShade)
        val inflater = LayoutInflater.from(this)
        val params = ViewGroup.LayoutParams(screenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setContentView(inflater.inflate(R.layout.dialog_other_login_mode, null), params)
        val window = dialog.window
        val attributes = window!!.attributes
        attributes.dimAmount = 0.5f
        attributes.windowAnimations = R.style.ModalDialogEnterExitAnimation1
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // WeChat is tried only when its package is installed; otherwise the toast and dismiss
        // leave loginMode unchanged.
        dialog.findViewById<LinearLayout>(R.id.weChatLoginButton).setOnClickListener {
            when {
                !AppInstallChecker.isInstalled(this@LoginActivity, "com.tencent.mm") -> {
                    showToast("微信未安装")
                    dialog.dismiss()
                }
                else -> {
                    loginMode = LoginMode.WEIXIN
                    sendWeChatAuthRequest()
                    dialog.dismiss()
                }
            }
        }
        // Password mode shows the password row and the forgot-password button and hides the
        // captcha row; the captcha option below does the reverse.
        dialog.findViewById<LinearLayout>(R.id.accountLoginButton).setOnClickListener {
            loginMode = LoginMode.PASSWORD
            findViewById<LinearLayout>(R.id.passwordView).visibility = View.VISIBLE
            findViewById<Button>(R.id.forgotPasswordBtn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.smsCodeView).visibility = View.GONE
            dialog.dismiss()
        }
        dialog.findViewById<LinearLayout>(R.id.captchaLoginButton).setOnClickListener {
            loginMode = LoginMode.CAPTCHA
            findViewById<LinearLayout>(R.id.smsCodeView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.passwordView).visibility = View.GONE
            findViewById<Button>(R.id.forgotPasswordBtn).visibility = View.GONE
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 微信授权登录
     */
    private fun sendWeChatAuthRequest() {
        // Only sends the auth request; requestWeChatLogin runs later, when WeChatLoginReceiver
        // gets a status-0 broadcast carrying a code.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "com.norvomex.weixin.Login_RESULT"
        BaseApplication.wxApi.sendReq(req)
        showToast("正在打开微信登录授权...")
    }

    /**
     * One in-process receiver handles two actions: the WeChat login result and a new push client
     * id.
     */
    private fun registerWeChatReceiver() {
        val filter = IntentFilter("com.norvomex.weixin.Login_RESULT")
        filter.addAction("get_getui_client_id_broadcast_receiver")
        weChatReceiver = WeChatLoginReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(weChatReceiver, filter)
    }

    inner class WeChatLoginReceiver : BroadcastReceiver() {
        /**
         * Status 0 starts requestWeChatLogin with the code, which the broadcast must carry. Any
         * other or missing status, read as -1, shows a failure toast.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.norvomex.weixin.Login_RESULT") {
                when (intent.getIntExtra("status", -1)) {
                    0 -> {
                        val code = intent.getStringExtra("code")!!
                        requestWeChatLogin(code)
                    }
                    else -> showToast("微信登录授权失败,请稍候再试或选择其它方式登录")
                }
            } else if (intent.action == "get_getui_client_id_broadcast_receiver") {
                // Updates the app-wide clientId and the shared loginRequest, so later captcha or
                // login requests carry the new id; the extra must be present.
                getBaseApp().clientId = intent.getStringExtra(PrefKey.CLIENT_ID.name)!!
                if (getBaseApp().isGuest()) {
                    loginRequest.setGtGuestClientId(getBaseApp().clientId)
                } else {
                    loginRequest.setGtHostClientId(getBaseApp().clientId)
                }
            }
        }
    }

    /**
     * Unregisters the same receiver instance and sets the counter to -1 so a running countdown
     * thread leaves its loop.
     */
    override fun onDestroy() {
        loginDialog?.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weChatReceiver)
        captchaCountdown = -1
        super.onDestroy()
    }

    /**
     * Only request 13234 with result code 1 completes login, using the LoginResult under
     * EXTRA_RESULT (null if absent); any other reply leaves the user on this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13234 && resultCode == 1) {
            val result = data?.getParcelableExtra<LoginResult>("EXTRA_RESULT")
            completeLogin(result)
        }
    }
}
