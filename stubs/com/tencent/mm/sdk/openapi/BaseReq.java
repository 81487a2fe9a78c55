// Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

/**
 * A request the app hands to {@link IWXAPI#sendReq}.
 */
public abstract class BaseReq {
    public String transaction;

    /**
     * Whether the request carries what WeChat needs to act on it.
     */
    abstract boolean checkArgs();

    /**
     * The answer WeChat gives once the user of this device has approved the request; openId is
     * that user's id for this app.
     */
    abstract BaseResp approve(String openId);
}
