// Stand-in for the WeChat open SDK's WXAPIFactory and its IWXAPI. There is no WeChat app: sendReq records the
// request and answers the way WeChat does, by starting the app's wxapi.WXEntryActivity (WXPayEntryActivity for
// a payment) with the response, which handleIntent hands to the activity's IWXAPIEventHandler. Sign-in and
// sharing answer ERR_USER_CANCEL; a payment answers payErrCode, which only a test sets.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Test hook: the errCode a payment answers with (default: cancelled, unpaid). */
    public static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** Test hook: every request sent, in order. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentRequests.add(req);
            boolean pay = req instanceof PayReq;
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("_wxapi_command_type", req.getType())
                    .putExtra("_wxapi_baseresp_errcode", pay ? payErrCode : BaseResp.ErrCode.ERR_USER_CANCEL)
                    .putExtra("_wxapi_baseresp_transaction", req.transaction);
            if (req instanceof SendAuth.Req) intent.putExtra("_wxapi_sendauth_state", ((SendAuth.Req) req).state);
            if (pay) intent.putExtra("_wxapi_payresp_prepayid", ((PayReq) req).prepayId);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("_wxapi_command_type")) return false;
            int type = intent.getIntExtra("_wxapi_command_type", 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = intent.getStringExtra("_wxapi_sendauth_state");
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp payResp = new PayResp();
                payResp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                resp = payResp;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
