// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.openapi.WXAPIFactory, here because that
// SDK isn't served. The API it makes is StandInWeChat's, which plays an installed WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWeChat.Api(context.getApplicationContext(), appId);
    }
}
