// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.modelbase.BaseReq, here because that SDK
// isn't served. Only what the app's code uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", transaction=" + transaction + "}";
    }
}
