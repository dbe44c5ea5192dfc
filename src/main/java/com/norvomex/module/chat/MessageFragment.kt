/*
 * Fetches the guest's conversation list from the server and shows one two-line text row for each
 * entry. The rows stay index-aligned with conversations, so a tap at position n opens
 * conversations[n]. The list reloads on resume, when the fragment is shown again after being
 * hidden, and on every local new-message broadcast. For a host conversation, the row prefers the
 * IM SDK's last message for the peer keyed by the host id. A tap on a system notice goes to its
 * order through OnChatService; a tap on a conversation starts ChatActivity with the conversation's
 * fields as extras.
 */
package com.norvomex.module.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.module.base.R
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.config.IntentKey
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.model.SystemNotice
import com.norvomex.module.base.provider.OnChatService
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import kotlinx.android.synthetic.main.fragment_message.*
import org.json.JSONObject

/**
 * The messages tab: the guest's conversations with hosts and the system notices, as the server
 * lists them; a conversation's last message comes from IM, where a host's account is its id.
 */
class MessageFragment : Fragment() {

    /**
     * Runs parallel to the adapter's rows; onResponse replaces both together, which keeps the
     * click listener's position lookup valid.
     */
    private val conversations = ArrayList<MessageConversation>()
    private lateinit var adapter: ArrayAdapter<String>

    // MainActivity broadcasts this when IM brings new messages.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = loadConversations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, ArrayList<String>())
        conversationListView.adapter = adapter
        // The empty view shows whenever the adapter has no rows: before the first answer arrives,
        // and after a load that returns an empty list.
        conversationListView.emptyView = emptyTextView
        conversationListView.setOnItemClickListener { _, _, position, _ -> open(conversations[position]) }
        // Registered here and removed in onDestroyView, so the receiver lives exactly as long as
        // the view whose adapter it refreshes.
        LocalBroadcastManager.getInstance(view.context).registerReceiver(receiver, IntentFilter("tim_new_message_broadcast"))
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    /**
     * Covers tab switching by show and hide, where onResume does not run again; hiding the
     * fragment does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) loadConversations()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(receiver)
        super.onDestroyView()
    }

    private fun loadConversations() {
        AndroidNetworking.get("https://service.example/guest/conversations")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // A non-200 envelope leaves the previous rows in place and shows the
                        // server's message.
                        if (response.optInt("code") != 200) {
                            (activity as BaseActivity).showToast(response.optString("message"))
                            return
                        }
                        // Each element is serialized back to a string and parsed by gson into a
                        // MessageConversation.
                        val list = response.getJSONObject("result").getJSONArray("list")
                        // The old list is cleared only after the new one has been read from the
                        // response, so a rejected or failed load keeps the old rows.
                        conversations.clear()
                        for (i in 0 until list.length()) {
                            conversations.add(BaseActivity.gson.fromJson(list.get(i).toString(), MessageConversation::class.java))
                        }
                        adapter.clear()
                        adapter.addAll(conversations.map { rowText(it) })
                    }

                    override fun onError(anError: ANError) {
                        (activity as BaseActivity).showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun rowText(c: MessageConversation): String {
        // isSystemNotice equal to 1 marks a notice row: a fixed header line followed by
        // lastNoticeContent, or an empty second line when that is null.
        if (c.isSystemNotice == 1) return "系统通知\n" + (c.lastNoticeContent ?: "")
        // Uses the same peer key as ChatActivity. When the SDK holds a last message, its text
        // wins; otherwise the row falls back to the server's lastMsg, then to an empty line. For
        // example, host 7 with no local IM history shows "nickname · bookingName" and then the
        // server's lastMsg.
        val last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, c.hostId.toString()).lastMsg
        return "${c.nickname} · ${c.bookingName}\n" + ((last?.getElement(0) as TIMTextElem?)?.text ?: c.lastMsg ?: "")
    }

    /** A notice opens its order; a conversation opens the chat with its host. */
    private fun open(c: MessageConversation) {
        if (c.isSystemNotice == 1) {
            // A notice without a reservationId does nothing when tapped.
            if (c.reservationId != null) {
                ARouter.getInstance().navigation(OnChatService::class.java).openOrderFromNotice(SystemNotice().apply { reservationId = c.reservationId })
            }
            return
        }
        // Null ids are sent as 0, the same value ChatActivity uses for missing extras. No
        // CONVERSATION_INIT_REASON is put, so ChatActivity does not tell the server about this
        // conversation again.
        startActivity(Intent(activity, ChatActivity::class.java)
                .putExtra(IntentKey.HOST_ID.name, c.hostId ?: 0)
                .putExtra(IntentKey.COVER.name, c.bookingCoverPhoto)
                .putExtra(IntentKey.HOST_NAME.name, c.nickname)
                .putExtra(IntentKey.BOOKING_ID.name, c.bookingId ?: 0)
                .putExtra(IntentKey.BOOKING_NAME.name, c.bookingName)
                .putExtra(IntentKey.CHECK_IN_DATE.name, c.checkInDate)
                .putExtra(IntentKey.CHECK_OUT_DATE.name, c.checkOutDate)
                .putExtra(IntentKey.ID.name, c.reservationId ?: 0))
    }
}
