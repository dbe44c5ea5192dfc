// Stand-in for the Tencent IM SDK's TIMMessageListener, the new-message listener (true: consumed, later listeners are skipped).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
