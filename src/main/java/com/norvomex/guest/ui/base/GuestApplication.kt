/*
 * Turns each incoming push message into a system notification after the base class's own handling
 * has run. Tapping the notification opens NotificationActivity, which receives the PushMessage
 * under IntentKey.PUSH_MESSAGE.name.
 */
package com.norvomex.guest.ui.base

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.norvomex.guest.R
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.PushMessage
import com.norvomex.module.base.util.Logger

open class GuestApplication : BaseApplication() {

    override fun showPushNotification(pushMessage: PushMessage) {
        super.showPushNotification(pushMessage)

        Logger.info("GuestApplication", "显示消息到系统通知栏,notificationId:${notificationId()}")

        var intent = Intent(this, NotificationActivity::class.java)
        intent.putExtra(IntentKey.PUSH_MESSAGE.name, pushMessage)

        // The app-name string is used both as the channel id passed to the builder and as the
        // notification title.
        val mBuilder = NotificationCompat.Builder(this, this.getString(R.string.app_name)).apply {
            setAutoCancel(true)
            setSmallIcon(R.mipmap.app_icon)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setContentText(pushMessage.msg)
            setContentTitle(this@GuestApplication.getString(R.string.app_name))

            // FLAG_CANCEL_CURRENT cancels any matching PendingIntent with the same request code
            // before creating a new one, so a tap delivers this message rather than stale extras.
            setContentIntent(PendingIntent.getActivity(this@GuestApplication, notificationId(), intent, PendingIntent.FLAG_CANCEL_CURRENT))
        }

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with an id that is still shown replaces that notification instead of
        // adding another.
        manager.notify(notificationId(), mBuilder.build())
    }

}
