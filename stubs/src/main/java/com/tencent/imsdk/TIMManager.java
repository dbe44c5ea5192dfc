// Stand-in for the Tencent IM SDK's TIMManager. There is no IM server: login and logout always succeed, each
// account's conversations and messages are kept in memory for this process, and callbacks run on the main
// thread. Messages from others arrive only through receiveMessage, which only tests call.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser;
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        loginUser = identifier;
        post(() -> {
            if (callBack != null) callBack.onSuccess();
            if (connectionListener != null) connectionListener.onConnected();
        });
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        if (callBack != null) post(callBack::onSuccess);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return mine().computeIfAbsent(type + "/" + peer, k -> new TIMConversation());
    }

    /** Test hook: a message from peer reaches the logged-in account, and the message listeners hear of it. */
    public void receiveMessage(TIMConversationType type, String peer, TIMMessage message) {
        getConversation(type, peer).add(message, false);
        post(() -> {
            for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
                if (l.onNewMessages(Collections.singletonList(message))) break;
            }
        });
    }

    private Map<String, TIMConversation> mine() {
        return conversations.computeIfAbsent(String.valueOf(loginUser), k -> new LinkedHashMap<>());
    }
}
