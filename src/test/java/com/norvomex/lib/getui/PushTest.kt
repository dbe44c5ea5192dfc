/*
 * Tests push handling end to end. deliver() starts the service the manifest resolves for an
 * intent. push() builds a transmit message with a JSON payload and returns the tap intent saved on
 * the notification it posts. tap() replays that intent through NotificationActivity and returns
 * what it started. The tests cover the client id taken by the main window, a tap while no window
 * runs that is kept as a pending push and opened once by MainActivity, and the routing of each
 * message type, including the login redirect when logged out.
 */
package com.norvomex.lib.getui

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import com.norvomex.guest.AppTest
import com.norvomex.guest.ui.base.NotificationActivity
import com.norvomex.guest.ui.main.MainActivity
import com.norvomex.guest.ui.my.orders.OrdersDetailActivity
import com.norvomex.guest.ui.my.orders.ViewOrderCommentActivity
import com.norvomex.guest.ui.welcome.WelcomeActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.PushMessage.Types.MessageType
import com.norvomex.module.coupon.MyCouponsActivity
import com.norvomex.module.login.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J55: a Getui message becomes a notification; its tap opens the screen its type names through NotificationActivity. */
class PushTest : AppTest() {

    /** Starts the push service as Android does: the one the manifest declares, not exported, for the intent. */
    private fun deliver(intent: Intent) {
        // The !! fails the test when the manifest declares no service matching the intent.
        val declared = app.packageManager.resolveService(intent, 0)!!.serviceInfo
        assertFalse(declared.exported)
        // startCommand(0, 1) passes no flags and start id 1, the same for every delivery.
        Robolectric.buildService(Class.forName(declared.name).asSubclass(Service::class.java), intent).create().startCommand(0, 1)
    }

    /** Hands a message to the push service as Getui does, and answers the tap intent of the notification it shows. */
    private fun push(type: MessageType, targetId: String? = null, text: String = "您有一条新通知"): Intent {
        // JSONObject.put with a null value removes the key, so pushes without a target id carry no
        // targetId field at all.
        val payload = JSONObject().put("type", type.value).put("msg", text).put("targetId", targetId).toString().toByteArray()
        deliver(Intent(app, PushIntentService::class.java).putExtra(GTIntentService.EXTRA_MESSAGE,
                GTTransmitMessage("task", "m" + System.nanoTime(), payload, "client")))
        val manager = app.getSystemService(NotificationManager::class.java)
        // The notification is looked up by app.notificationId(); the text check that follows
        // proves it is this push's notification and not an earlier one.
        val notification = shadowOf(manager).getNotification(app.notificationId())
        assertEquals(text, shadowOf(notification).contentText)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // savedIntent is the intent held inside the content PendingIntent, which tap() hands to
        // NotificationActivity as a real tap would.
        return shadowOf(notification.contentIntent).savedIntent
    }

    /** Taps the notification: the next started activity of the given class. */
    private fun tap(notification: Intent, type: Class<*>): Intent {
        start(NotificationActivity::class.java, notification)
        return started(type)
    }

    @Test
    fun `J55 the main window takes Getui's client id, and an order push's notification opens the order`() {
        signIn()
        start(MainActivity::class.java)
        // MainActivity starts a service on launch; delivering that started service lets Getui's
        // client id arrive, which the wait compares with app.clientId.
        deliver(shadowOf(app).nextStartedService)
        waitFor("the client id") { app.clientId == PushManager.getInstance().getClientid(app) }
        val order = tap(push(MessageType.ORDERS_DETAIL, "5123", "房东已确认您的预订"), OrdersDetailActivity::class.java)
        assertEquals(5123, order.getIntExtra(IntentKey.ID.name, 0))
    }

    @Test
    fun `a push tapped while the app is not running starts it, and the main window opens it once`() {
        signIn()
        // With no main window started, the tap leads to WelcomeActivity, and the push is kept as a
        // pending push that holds the target id.
        val welcome = tap(push(MessageType.VIEW_COMMENT, "5124"), WelcomeActivity::class.java)
        assertTrue(app.getPendingPush().contains("5124"))
        start(WelcomeActivity::class.java, welcome)
        // Welcome hands over to MainActivity; launching it with the intent Welcome started makes
        // it open the pending push, which then reads as empty, so it opens only once.
        start(MainActivity::class.java, started(MainActivity::class.java))
        assertEquals(5124, started(ViewOrderCommentActivity::class.java).getIntExtra(IntentKey.ID.name, 0))
        assertEquals("", app.getPendingPush())
    }

    @Test
    fun `each push type opens its place in the running app, and order pushes ask a logged-out user to log in`() {
        signIn()
        val main = start(MainActivity::class.java)
        // A NORMAL push opens no screen; its message shows as a toast.
        start(NotificationActivity::class.java, push(MessageType.NORMAL, text = "系统维护通知"))
        waitForToast("系统维护通知")
        start(NotificationActivity::class.java, push(MessageType.CHAT_MESSAGE, text = "您有新消息"))
        waitFor("the messages tab") { main.supportFragmentManager.findFragmentByTag("MESSAGE")?.isVisible == true }
        tap(push(MessageType.RED_PACKET), MyCouponsActivity::class.java)

        // Once the login is cleared, an order push leads to LoginActivity, whose intent must carry
        // RESULT_CODE 6.
        main.clearLoginInfo()
        val login = tap(push(MessageType.ORDERS_DETAIL, "5125"), LoginActivity::class.java)
        assertEquals(6, login.getIntExtra(IntentKey.RESULT_CODE.name, 0))
    }
}
