// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage, here because
// that SDK isn't served.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    @Override
    public String toString() {
        return "WXMediaMessage{title=" + title + ", description=" + description + ", thumb="
                + (thumbData == null ? 0 : thumbData.length) + " bytes, object=" + mediaObject + "}";
    }
}
