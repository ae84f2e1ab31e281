// A stand-in for WeChat's old SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler, here
// because that SDK isn't served.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
