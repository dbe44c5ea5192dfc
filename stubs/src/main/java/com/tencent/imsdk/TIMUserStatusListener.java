// Stand-in for the Tencent IM SDK's TIMUserStatusListener, the account status listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
