// Stand-in for the Zhima certification SDK's result listener. Nothing in the app starts a certification, so
// the listener is never answered (the user stays not certified).
package com.zhima;

public interface ZhimaCertificateListener {
    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
