// A stand-in for WeChat's old SDK class com.tencent.mm.sdk.modelmsg.WXImageObject (a shared image,
// as bytes or as a local file), here because that SDK isn't served.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }

    @Override
    public String toString() {
        return "WXImageObject{" + (imagePath != null ? imagePath : (imageData == null ? 0 : imageData.length) + " bytes") + "}";
    }
}
