// Stand-in for the WeChat SDK's API interface (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /**
     * Registers the app id with WeChat; requests are refused until this has succeeded.
     */
    boolean registerApp(String appId);

    /**
     * Hands a request to WeChat. Returns false when it is refused (app not registered, or the
     * request lacks what it needs); otherwise the answer arrives later at wxapi.WXEntryActivity.
     */
    boolean sendReq(BaseReq req);
}
