/*
 * Receives push SDK callbacks and acts on two of them. A new client ID is rebroadcast locally
 * inside the app. A pass-through message is acknowledged to the SDK, decoded from UTF-8, parsed
 * into a PushMessage and handed to the application object. The other callbacks are left empty.
 */
package com.norvomex.lib.getui

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.norvomex.module.base.app.BaseApplication
import com.norvomex.module.base.log.Logger
import com.norvomex.module.base.model.PushMessage

class PushIntentService : GTIntentService() {
    private val tag = "PushIntentService"

    override fun onReceiveClientId(context: Context, clientId: String) {
        Logger.log(tag, "取得推送客户端ID: " + clientId)
        // 创建一个Intent，并且携带clientId数据
        val intent = Intent()
        // Receivers registered with LocalBroadcastManager for this action read the ID from the
        // CLIENT_ID extra, so both strings must match on the receiving side.
        intent.action = "get_getui_client_id_broadcast_receiver"
        intent.putExtra("CLIENT_ID", clientId)
        // 发送Intent这个广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {}

    /**
     * 处理透传消息
     *
     * @param context  上下文
     * @param msg 透传消息 GTTransmitMessage
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val clientId = msg.clientId
        Logger.log(tag, "收到透传消息:" + payload.toString())
        // The acknowledgement is sent before the payload is checked, so it goes out even when the
        // payload is null; its result is only logged.
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        if (result) Logger.log(tag, "推送消息回执成功") else Logger.log(tag, "推送消息回执失败")
        // 处理透传消息
        if (payload != null) {
            val messageString = String(payload, Charsets.UTF_8)
            // 解析推送的消息内容：
            val pushMessage = PushMessage.parse(messageString)
            Logger.log(tag, "推送消息内容:" + pushMessage.msg)
            // The cast requires the app's Application class to be a BaseApplication, otherwise it
            // throws ClassCastException.
            val app = application as BaseApplication
            app.handlePushMessage(pushMessage)
        }
        Logger.log("GTIntentService", "----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {}

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage) {}

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage) {}

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage) {}

}
