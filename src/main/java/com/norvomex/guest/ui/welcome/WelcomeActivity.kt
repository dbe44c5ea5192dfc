/*
 * Shows the welcome layout, waits two seconds on a background thread, then routes by login state:
 * logged-in, authed users go to the main screen, logged-in but unauthed users to validation, all
 * others to login.
 */
package com.norvomex.guest.ui.welcome

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norvomex.guest.R
import com.norvomex.module.base.app.BaseActivity

@Route(path = "/guest/WelcomeActivity")
class WelcomeActivity : BaseActivity() {

    /**
     * Multiplied by 1000 before sleeping, so 2 gives a 2000 ms pause.
     */
    private val delaySeconds: Long = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        scheduleNavigation()
    }

    private fun scheduleNavigation() {
        object : Thread() {
            override fun run() {
                try {
                    // If the sleep is interrupted, the trace is printed and navigation still runs
                    // at once.
                    Thread.sleep(delaySeconds * 1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                //延时delaySeconds秒后跳转页面
                navigateNext()
            }
        }.start()
    }

    private fun navigateNext() {
        // Login is checked before authentication, and every branch calls finish() so back does not
        // return here.
        if (getAppPreferences().isLogin()) {
            if (getAppPreferences().isAuthed) {
                ARouter.getInstance()
                        .build("/guest/MainActivity")
                        .navigation()
                finish()
            } else {
                ARouter.getInstance()
                        .build("/login/ValidateActivity")
                        .navigation()
                finish()
            }
        } else {
            ARouter.getInstance()
                    .build("/login/LoginActivity")
                    .navigation()
            finish()
        }
    }
}
