/*
 * Handles a tap on a push notification by reading the PushMessage extra. If the main window is
 * running, the message goes to it as a local broadcast. Otherwise it is saved as pending JSON and
 * the welcome screen is started. In both cases the activity then finishes.
 */
package com.norvomex.guest.ui.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.norvomex.guest.ui.welcome.WelcomeActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.PushMessage
import com.norvomex.module.base.util.Logger

class NotificationActivity : BaseActivity() {

    private val tag = "NotificationActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handlePushMessage()
    }

    /**
     * When the intent has no push extra, nothing is sent or stored and the activity is not
     * finished.
     */
    private fun handlePushMessage() {
        if (intent.hasExtra(IntentKey.PUSH_MESSAGE.name)) {
            val msg = intent.getParcelableExtra<PushMessage>(IntentKey.PUSH_MESSAGE.name)

            Logger.debug(tag, "接收到推送消息: $msg")

            val baseApplication = (application as BaseApplication)

            // Forward to the running main window, or save the message and start the app from the welcome screen
            if (baseApplication.isMainWindowStarted()) {
                Logger.info(tag, "主程序窗口已启动")

                val broadCastIntent = Intent()
                // Only receivers registered with LocalBroadcastManager for this exact action
                // string get the message, and the broadcast stays inside the app process.
                broadCastIntent.action = "push_msg_broadcast_receiver"
                broadCastIntent.putExtra(IntentKey.PUSH_MESSAGE.name, msg)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent)
            } else {
                Logger.info(tag, "主程序窗口未启动,启动程序欢迎界面")
                (application as BaseApplication).setPendingPush(gson.toJson(msg))
                // The message is stored as JSON through setPendingPush before the welcome screen
                // starts, since no window exists yet to receive a broadcast.
                startActivity(Intent(this, WelcomeActivity::class.java))
            }

            // Finishing here removes this pass-through activity whichever branch ran.
            finish()
        }
    }
}
