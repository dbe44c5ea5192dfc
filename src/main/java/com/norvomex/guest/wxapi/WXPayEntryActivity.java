/*
 * Receives WeChat payment results and forwards them as a local broadcast. It does not create its
 * own API object; both onCreate and onNewIntent dispatch through the wxApi held by
 * BaseApplication. For that reason the application must have set that field up before WeChat
 * starts this activity.
 */
package com.norvomex.guest.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;
import com.norvomex.guest.R;
import com.norvomex.module.base.config.IntentKey;
import com.norvomex.module.base.app.BaseApplication;

@SuppressLint("Registered")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, and then the launching intent goes through the application's
        // shared wxApi, which calls back onResp.
        setContentView(R.layout.weixin_entry);
        ((BaseApplication) getApplication()).wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        ((BaseApplication) getApplication()).wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.i("WXEntryActivity", "微信支付操作返回" + ", 错误代码:" + resp.errCode + ", 错误消息: " + resp.errStr + " 结果类型:" + resp.getType());
        // Only payment responses are broadcast; other response types are logged and the activity
        // just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i("WXEntryActivity", "发出微信支付结果广播!");
            Intent payResultIntent = new Intent();
            payResultIntent.setAction("com.norvomex.guest.ui.my.orders.PayActivity.WeiXinPayResultBroadcastReceiver");
            // The extras are keyed by IntentKey enum names, so the receiving side must read them
            // with the same names.
            payResultIntent.putExtra(IntentKey.WX_ERROR_CODE.name(), resp.errCode);
            payResultIntent.putExtra(IntentKey.WX_MESSAGE.name(), resp.errStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(payResultIntent);
        }
        // The activity finishes on both branches once the result is sent or ignored.
        finish();
    }
}
