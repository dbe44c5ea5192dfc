/*
 * Shows three notification switches whose starting states come from app preferences. The
 * new-message and booking switches save straight to local preferences on each change. The SMS
 * booking switch sends a PUT to the server and stores the new value locally only after the server
 * answers with code 200.
 */
package com.norvomex.guest.ui.setting

import android.os.Bundle
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.guest.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import kotlinx.android.synthetic.main.activity_notification_setting.*
import org.json.JSONObject

class NotificationSettingActivity : BaseActivity() {

    private var tag = "NotificationSettingActivity"

    private var titleBar: TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        initViews()
    }

    /**
     * 初始化页面
     */
    private fun initViews() {
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.notification_setting_ui_title))
        titleBar!!.showLeftButton()

        // Initial states are set before the listeners are attached, so seeding the switches does
        // not trigger a save or a server call.
        systemNewMessageSwitchButton.isChecked = getAppPreferences().isNewMessageNotifyEnabled()
        systemBookNotifiSwitchButton.isChecked = getAppPreferences().isBookNotifyEnabled()
        smsBookNotifiSwitchButton.isChecked = getAppPreferences().isSmsBookNotifyEnabled()

        systemNewMessageSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            getAppPreferences().setNewMessageNotifyEnabled(isChecked)
        }

        systemBookNotifiSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            getAppPreferences().setBookNotifyEnabled(isChecked)
        }

        // Unlike the other two, this switch does not write preferences directly; sendNoticeOption
        // writes them after the server confirms.
        smsBookNotifiSwitchButton.setOnCheckedChangeListener { _, isChecked ->
            sendNoticeOption(isChecked)
        }

    }

    /**
     * 修改接收短信提醒开关的状态
     */
    private fun sendNoticeOption(enabled: Boolean) {
        showLoading()
        // The flag is sent as an integer, 1 for on and 0 for off.
        val params = mapOf("bookSms" to if(enabled) 1 else 0)
        AndroidNetworking.put("https://service.example/account/noticeOption")
            .addBodyParameter(params as Map<Any, Any>)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    hideLoading()
                    Logger.debug(tag, "接口返回:" + response.toString())
                    // On any other code, or on a network error below, the preference keeps its old
                    // value while the switch stays where the user moved it; the server message is
                    // shown either way.
                    if (response.optInt("code") == 200) {
                        getAppPreferences().setSmsBookNotifyEnabled(enabled)
                    }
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

}
