// Stand-in for the Tencent IM SDK's TIMConversation: a conversation's messages in memory (see TIMManager).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    private final List<TIMMessage> messages = new ArrayList<>();

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            TIMManager.post(() -> callBack.onError(6014, "not logged in"));
            return;
        }
        add(msg, true);
        TIMManager.post(() -> callBack.onSuccess(msg));
    }

    void add(TIMMessage msg, boolean self) {
        msg.self = self;
        messages.add(msg);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : Math.max(0, messages.indexOf(lastMsg));
        List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
        Collections.reverse(page);
        TIMManager.post(() -> callBack.onSuccess(page));
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
