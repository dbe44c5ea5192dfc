/*
 * Builds the settings screen: a title bar, a list item showing whether the account is
 * weixin-bound, a list item that opens NotificationSettingActivity, and a logout button. Logout
 * asks for confirmation through ConfirmDialog. On confirm it clears stored login and user data,
 * then opens LoginActivity.
 */
package com.norvomex.guest.ui.setting

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import com.norvomex.guest.R
import com.norvomex.guest.fragment.ListItemFragment
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.view.ConfirmDialog
import com.norvomex.module.login.LoginActivity
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    private var titleBar: TitleBarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initViews()
    }

    /**
     * 初始化页面
     */
    private fun initViews() {
        Typeface.createFromAsset(assets, "iconfont/appicon.ttf")

        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar!!.setTitleLabel(getString(R.string.setting_ui_title))
        titleBar!!.showLeftButton()

        val wxAccountBtn = supportFragmentManager.findFragmentById(R.id.wxAccountBtn) as ListItemFragment
        wxAccountBtn.setItemText(getString(R.string.setting_ui_label_weixin_setting))
        // The bound state is read once, when the screen is created, so a change made elsewhere
        // shows only after the activity is recreated.
        if (getAppPreferences().isWeixinBound()) {
            wxAccountBtn.setAttachLabel("已绑定", R.color.colorPrimary, 0F, null)
        } else {
            wxAccountBtn.setAttachLabel("未绑定", 0, 0F, null)
        }
        wxAccountBtn.hideDetailIcon()

        val notificationBtn = supportFragmentManager.findFragmentById(R.id.notificationSettingBtn) as ListItemFragment
        notificationBtn.setItemText(getString(R.string.setting_ui_label_notification_setting))
        notificationBtn.getItemButton().setOnClickListener {
            startActivity(Intent(this, NotificationSettingActivity::class.java))
        }

        logoutBtn.setOnClickListener {
            val confirmDialog = ConfirmDialog()
            confirmDialog.show(getString(R.string.setting_ui_hint_label_logout), true, object : ConfirmDialog.ConfirmCallback{
                override fun onConfirm() {
                    // On confirm, session state is cleared in this order: login info, open
                    // connections, then stored user data. Only after that is LoginActivity started
                    // in a new task.
                    clearLoginInfo()
                    closeConnections()
                    getAppPreferences().clearUserData()
                    val loginIntent = Intent(this@SettingActivity, LoginActivity::class.java)
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(loginIntent)
                }

                // Cancelling makes no change to the session.
                override fun onCancel() {
                }
            })
            confirmDialog.show(supportFragmentManager, "LogoutConfirmDialog")
        }

    }

}
