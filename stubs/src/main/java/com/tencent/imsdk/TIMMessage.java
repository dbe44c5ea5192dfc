// Stand-in for the Tencent IM SDK's TIMMessage: its elements, sender and time (seconds).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final List<TIMElem> elements = new ArrayList<>();
    private final String msgId = String.valueOf(SEQUENCE.incrementAndGet());
    TIMConversation conversation;
    String sender;
    boolean self;
    long timestamp;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }
}
