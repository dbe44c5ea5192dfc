// Stand-in for the Tencent IM SDK's TIMConversation: a conversation's messages in memory (see TIMManager).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private int readCount;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> callBack.onError(6014, "not logged in"));
            return;
        }
        add(msg, me, true);
        readCount = messages.size();
        TIMManager.post(() -> callBack.onSuccess(msg));
    }

    void add(TIMMessage msg, String sender, boolean self) {
        msg.conversation = this;
        msg.sender = sender;
        msg.self = self;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : Math.max(0, messages.indexOf(lastMsg));
        List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
        Collections.reverse(page);
        TIMManager.post(() -> callBack.onSuccess(page));
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, lastMsg, callBack);
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getUnreadMessageNum() {
        return messages.size() - readCount;
    }

    /** Marks the messages up to lastReadMsg (null: all) as read. */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack callBack) {
        readCount = lastReadMsg == null ? messages.size() : messages.indexOf(lastReadMsg) + 1;
        if (callBack != null) TIMManager.post(callBack::onSuccess);
    }
}
