// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.modelbase.BaseResp, here because that SDK
// isn't served. Only what the app's code uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    // 1 sign-in, 2 share
    public abstract int getType();
}
