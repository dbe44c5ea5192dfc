/*
 * Lets a user change their password in two steps: request an SMS captcha for a phone number, then
 * submit phone, captcha, old password and new password. Both buttons fill the same
 * ChgPasswordRequest field and post it to one endpoint, and the option value tells the two actions
 * apart (1 for the captcha, 2 for the change). Requesting a captcha disables its button and starts
 * CountdownThread, which updates the button label once a second through runOnUiThread and
 * re-enables the button when the count ends. onDestroy ends that loop early through the shared
 * countdown field.
 */
package com.norvomex.guest.ui.setting

import android.os.Bundle
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.guest.data.network.request.ChgPasswordRequest
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_chg_password.*
import org.json.JSONObject

class ChangePasswordActivity : BaseActivity() {

    private var tag = "ChangePasswordActivity"
    private var titleBar: TitleBarFragment? = null
    /**
     * Shared by both click handlers and never reset, so fields set by an earlier click stay in it;
     * a captcha click sets only option and phone.
     */
    private var chgPasswordRequest = ChgPasswordRequest()
    /**
     * Seconds left before the captcha button can be used again; CountdownThread and onDestroy both
     * write it, and the thread's loop reads it.
     */
    private var countdown = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chg_password)
        initViews()
    }

    /**
     * 初始化页面
     */
    private fun initViews() {

        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.chg_pass_ui_title))
        titleBar!!.showLeftButton()

        confirmBtn.setOnClickListener {

            // Option 2 marks a password change; it is set before validation, so a rejected click
            // still leaves option at 2 until the captcha button sets 1.
            chgPasswordRequest.option = 2

            // Fields are checked in the order phone, captcha, old password, new password; the
            // first empty one shows its hint toast and ends the click without sending.
            val phone = phoneEditText.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.phone = phone

            val captcha = smsCodeEditText.text.toString()
            if (captcha.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_captcha_not_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.captcha = captcha

            val oldPassword = oldPasswordEditText.text.toString()
            if (oldPassword.isEmpty()) {
                showToast(getString(R.string.chg_pass_ui_hint_label_old_password_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.oldPassword = oldPassword

            val newPassword = newPasswordEditText.text.toString()
            if (newPassword.isEmpty()) {
                showToast(getString(R.string.chg_pass_ui_hint_label_new_password_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.newPassword = newPassword

            sendPasswordChange()

        }

        getCaptchaBtn.setOnClickListener {

            chgPasswordRequest.option = 1

            val phone = phoneEditText.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.login_ui_hint_label_phone_empty))
                return@setOnClickListener
            }
            chgPasswordRequest.phone = phone

            sendCaptchaRequest()
        }

    }

    /**
     * 提交信息, 修改密码
     */
    private fun sendPasswordChange() {
        // Logs a copy of the request with oldPassword and newPassword removed; the body sent below
        // is built from the full request object.
        val chgPassJson = BaseActivity.gson.toJsonTree(chgPasswordRequest).asJsonObject.apply { remove("oldPassword"); remove("newPassword") }.toString()
        Logger.debug(tag, chgPassJson)
        showLoading()
        AndroidNetworking.post("https://service.example/account/newPwd")
            .addBodyParameter(chgPasswordRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {

                override fun onResponse(response: JSONObject) {
                    hideLoading()
                    Logger.debug(tag, "接口返回:" + response.toString())
                    // Only code 200 counts as success and closes the screen; any other code shows
                    // the server's message and leaves the form as it is.
                    if (response.optInt("code") == 200) {
                        showToast(getString(R.string.chg_pass_ui_hint_label_success))
                        finish()
                    } else {
                        val errMsg = response.optString("message")
                        showToast(errMsg)
                    }
                }

                override fun onError(error: ANError) {
                    hideLoading()
                    Logger.error(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    showToast(getString(R.string.network_error_hint))
                }

            })
    }

    /**
     * 获取短信验证码
     */
    private fun sendCaptchaRequest() {

        // The button is disabled and the countdown started before the request is sent, so it stays
        // locked for the full count even if the request fails.
        getCaptchaBtn.isEnabled = false

        val countdownThread = CountdownThread()
        countdownThread.start()

        showLoading()
        AndroidNetworking.post("https://service.example/account/newPwd")
            .addBodyParameter(chgPasswordRequest)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {

                // No code check here: whatever message the server returns is shown as a toast.
                override fun onResponse(response: JSONObject) {
                    Logger.debug(tag, "接口返回:" + response.toString())
                    hideLoading()
                    val errMsg = response.optString("message")
                    showToast(errMsg)
                }

                override fun onError(error: ANError) {
                    hideLoading()
                    Logger.error(tag, "接口错误:\nerror code:" + error.errorCode + "\nerror body:\n" + error.errorBody)
                    showToast(getString(R.string.network_error_hint))
                }

            })

    }

    /**
     * 倒计时线程
     */
    private inner class CountdownThread : Thread() {
        override fun run() {
            Logger.debug(tag, "获验证码获取倒计时")
            countdown = 60
            // Each pass shows the current value, then decrements and sleeps one second, so the
            // label reads 60, 59 and on down to 1, and the button is re-enabled about 60 seconds
            // after the start.
            while (countdown > 0) {
                runOnUiThread {
                    getCaptchaBtn.text = "$countdown " + getString(R.string.login_ui_label_captcha_count_down)
                }
                countdown--
                Thread.sleep(1000)
            }
            runOnUiThread {
                getCaptchaBtn.isEnabled = true
                getCaptchaBtn.text = getString(R.string.login_ui_label_get_sms_code)
            }
        }
    }

    override fun onDestroy() {
        // A negative value fails the loop check on its next pass, so the thread stops within about
        // a second instead of running the full count.
        countdown = -1
        super.onDestroy()
    }

}
