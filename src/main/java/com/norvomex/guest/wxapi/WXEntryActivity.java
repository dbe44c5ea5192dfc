/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and turns them into local
 * broadcasts or toasts. onCreate builds and registers an IWXAPI, then hands the launching intent
 * to handleIntent, which calls back onReq or onResp on this activity. onNewIntent repeats that
 * dispatch when the activity is reused. onResp reports a cancel or an authorization code through a
 * LocalBroadcastManager broadcast with action "com.norvomex.weixin.Login_RESULT". It then closes
 * the activity on every path.
 */
package com.norvomex.guest.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.guest.util.LogUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must be created and registered before handleIntent, because handleIntent is what
        // routes the intent's request or response to onReq or onResp here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.debug("向微信发送请求.", "WXEntryActivity");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.info("微信回调, errCode = " + resp.errCode + ",msg:"+ resp.errStr, "WXEntryActivity");
        // Only the cancel and success codes get handling; any other errCode is just logged above
        // and falls through to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "操作取消", Toast.LENGTH_SHORT).show();
                LogUtil.info("用户微信操作取消", "WXEntryActivity");
                // The response type is not checked on this path, so a cancelled share also yields
                // a Login_RESULT broadcast, with status ERR_USER_CANCEL and no code extra.
                Intent cancelIntent = new Intent();
                cancelIntent.setAction("com.norvomex.weixin.Login_RESULT");
                cancelIntent.putExtra("status", resp.errCode);
                cancelIntent.putExtra("msg", resp.errStr);
                LocalBroadcastManager.getInstance(this).sendBroadcast(cancelIntent);
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) { //微信授权
                    // The cast holds because the type was just checked to be COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp) resp).code;
                    Log.v("WXEntryActivity", "微信code:" + code);
                    // Receivers can tell success from cancel by status equal to ERR_OK; only this
                    // broadcast carries the "code" extra.
                    Intent loginIntent = new Intent();
                    loginIntent.setAction("com.norvomex.weixin.Login_RESULT");
                    loginIntent.putExtra("status", resp.errCode);
                    loginIntent.putExtra("code", code);
                    loginIntent.putExtra("msg", resp.errStr);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(loginIntent);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) { //微信分享回调
                    // 微信已不返回操作是否成功,只返回用户执行了什么操作
                    LogUtil.info("微信分享回调:操作完成(微信已不返回操作是否成功,只返回用户执行了什么操作)", "WXEntryActivity");
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // The activity finishes after every response so it does not stay on the back stack.
        finish();
    }
}
