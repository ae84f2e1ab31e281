// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject (a shared web
// page), here because that SDK isn't served.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }

    @Override
    public String toString() {
        return "WXWebpageObject{" + webpageUrl + "}";
    }
}
