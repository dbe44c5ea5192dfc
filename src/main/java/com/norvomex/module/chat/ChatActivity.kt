/*
 * Builds a MessageConversation from the intent extras, shows the host name, booking name and
 * cover, and opens the IM C2C conversation whose peer is the host id as text. The message rows are
 * plain strings in an ArrayAdapter. They are rebuilt from IM's latest 100 messages on start, on
 * every incoming IM message and after each successful send. A tap on the host name or the booking
 * hands the conversation to OnChatService, which is resolved through ARouter at tap time. The
 * message listener registered in onCreate is removed in onDestroy, so the IM manager stops calling
 * into a finished activity.
 */
package com.norvomex.module.chat

import android.os.Bundle
import android.widget.ArrayAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.chat.request.ConversationRequest
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import kotlinx.android.synthetic.main.activity_chat.*
import org.json.JSONObject

/**
 * The chat with one host over IM, about a booking or a reservation (ID). Opened with a
 * CONVERSATION_INIT_REASON, it first tells the server, so the conversation shows in the messages tab.
 */
class ChatActivity : BaseActivity() {

    /**
     * Filled once in onCreate from the extras; a missing int extra becomes 0 and a missing string
     * becomes null.
     */
    private lateinit var conversation: MessageConversation
    private lateinit var timConversation: TIMConversation
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Ignores which messages arrived and reloads the whole list; returning false leaves the new
     * messages to the other registered listeners as well.
     */
    private val messageListener = TIMMessageListener { loadMessages(); false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        conversation = MessageConversation().apply {
            hostId = intent.getIntExtra(IntentKey.HOST_ID.name, 0)
            nickname = intent.getStringExtra(IntentKey.HOST_NAME.name)
            bookingCoverPhoto = intent.getStringExtra(IntentKey.COVER.name)
            bookingId = intent.getIntExtra(IntentKey.BOOKING_ID.name, 0)
            bookingName = intent.getStringExtra(IntentKey.BOOKING_NAME.name)
            checkInDate = intent.getStringExtra(IntentKey.CHECK_IN_DATE.name)
            checkOutDate = intent.getStringExtra(IntentKey.CHECK_OUT_DATE.name)
            reservationId = intent.getIntExtra(IntentKey.ID.name, 0)
        }
        hostNameTextView.text = conversation.nickname
        hostNameTextView.setOnClickListener { ARouter.getInstance().navigation(OnChatService::class.java).openHostPage(conversation) }
        bookingNameTextView.text = conversation.bookingName
        Glide.with(this).load(conversation.bookingCoverPhoto).into(coverImageView)
        bookingView.setOnClickListener { ARouter.getInstance().navigation(OnChatService::class.java).navigateFromMessage(conversation) }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        messageListView.adapter = adapter
        sendButton.setOnClickListener { send() }

        // Host 42 gives the peer "42". MessageFragment looks up last messages with the same key,
        // so both places must change together.
        timConversation = getBaseApp().getTimManager().getConversation(TIMConversationType.C2C, conversation.hostId.toString())
        // Registered before the first load, so a message that arrives while that load is running
        // still triggers another reload.
        getBaseApp().getTimManager().addMessageListener(messageListener)
        // Only an intent that carries a reason tells the server. Opening a chat from the messages
        // tab passes no reason, so an existing conversation is not announced again.
        intent.getStringExtra(IntentKey.CONVERSATION_INIT_REASON.name)?.let { initConversation(it) }
        loadMessages()
    }

    override fun onDestroy() {
        getBaseApp().getTimManager().removeMessageListener(messageListener)
        super.onDestroy()
    }

    /**
     * The chat works whether or not this call succeeds. A non-200 envelope shows the server's
     * message, and a transport failure shows the generic network hint.
     */
    private fun initConversation(reason: String) {
        val request = ConversationRequest()
        // The guest id comes from the app rather than the intent; the host and booking ids come
        // from the extras read in onCreate.
        request.guestId = getBaseApp().getGuestId()
        request.hostId = conversation.hostId
        request.bookingId = conversation.bookingId
        request.conversationInitReasonName = reason
        AndroidNetworking.post("https://service.example/guest/conversation")
                .addApplicationJsonBody(request)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        if (response.optInt("code") != 200) showToast(response.optString("message"))
                    }

                    override fun onError(anError: ANError) = showToast(getString(R.string.network_error_hint))
                })
    }

    private fun loadMessages() {
        // Asks for up to 100 messages with no anchor message (null), so the batch starts from the
        // newest message.
        timConversation.getMessage(100, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(messages: List<TIMMessage>) {
                // Clear followed by addAll replaces every row on each answer. When loads overlap,
                // the rows come from whichever answer arrives last.
                adapter.clear()
                // IM answers newest first.
                adapter.addAll(messages.reversed().map { (if (it.isSelf) "我" else conversation.nickname) + "：" + (it.getElement(0) as TIMTextElem).text })
            }

            // A failure only toasts the SDK's description, and the rows already shown stay.
            override fun onError(code: Int, desc: String?) = showToast(desc)
        })
    }

    private fun send() {
        val text = messageEditText.text.toString()
        // Empty input sends nothing; text made only of spaces is still sent.
        if (text.isEmpty()) return
        val message = TIMMessage()
        message.addElement(TIMTextElem().apply { this.text = text })
        timConversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(sent: TIMMessage) {
                // The input is cleared only after IM confirms the send, so a failed send keeps the
                // text for another try.
                messageEditText.setText("")
                // Reloads instead of appending, so the sent message takes the place IM gives it in
                // the history.
                loadMessages()
            }

            override fun onError(code: Int, desc: String?) = showToast(desc)
        })
    }
}
