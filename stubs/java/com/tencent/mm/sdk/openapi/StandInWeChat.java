// A stand-in for the WeChat app behind the old SDK (com.tencent.mm.sdk), here because neither the SDK
// nor WeChat can be had. It plays an installed WeChat that always agrees:
// - a SendAuth.Req comes back to <app package>.wxapi.WXEntryActivity as a SendAuth.Resp whose code is
//   "<openid>:<nonce>", the openid being the account this WeChat is signed in as (default "oWx0001",
//   set with setOpenid or -Dstandin.wx.openid); the WeChat sign-in stand-in server takes that code once;
// - a SendMessageToWX.Req is recorded in SHARED and comes back the same way as a share response (ERR_OK).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInWeChat {

    private static final String TAG = "StandInWeChat";
    private static final String KEY_TYPE = "standin.wx.type";
    private static final String KEY_ERR = "standin.wx.errCode";
    private static final String KEY_CODE = "standin.wx.code";
    private static final String KEY_STATE = "standin.wx.state";
    private static final String KEY_TRANSACTION = "standin.wx.transaction";

    /** Every share request this WeChat received, oldest first. */
    public static final List<SendMessageToWX.Req> SHARED = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile String openid;

    private StandInWeChat() {
    }

    /** The WeChat account this stand-in is signed in as; null goes back to the default. */
    public static void setOpenid(String id) {
        openid = id;
    }

    public static String getOpenid() {
        String id = openid;
        return id != null ? id : System.getProperty("standin.wx.openid", "oWx0001");
    }

    static final class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return id != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent answer;
            if (req instanceof SendAuth.Req) {
                String code = getOpenid() + ":" + Long.toHexString(RANDOM.nextLong());
                Log.i(TAG, "sign-in for " + appId + " as " + getOpenid());
                answer = answer(1, BaseResp.ErrCode.ERR_OK, req.transaction);
                answer.putExtra(KEY_CODE, code);
                answer.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                SHARED.add((SendMessageToWX.Req) req);
                Log.i(TAG, "shared " + req);
                answer = answer(2, BaseResp.ErrCode.ERR_OK, req.transaction);
            } else {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        private Intent answer(int type, int errCode, String transaction) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_ERR, errCode);
            intent.putExtra(KEY_TRANSACTION, transaction);
            return intent;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(KEY_TYPE, 0) == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
