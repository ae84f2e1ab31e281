// A stand-in for WeChat's old SDK interface com.tencent.mm.sdk.openapi.IWXAPI, here because that SDK
// isn't served. Only the calls the app's code makes.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
