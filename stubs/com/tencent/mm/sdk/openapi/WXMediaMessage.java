// Stand-in for the WeChat SDK's share message (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the thumbnail as compressed bytes; the caller's bitmap is left untouched.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumbData = Util.bmpToByteArray(bitmap, false);
    }
}
