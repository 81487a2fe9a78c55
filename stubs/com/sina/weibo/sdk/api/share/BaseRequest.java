// Stand-in for the Weibo SDK's request base class (com.sina.weibo.sdk.api.share); written from this app's callers.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;

    /**
     * Whether the request carries what Weibo needs to act on it.
     */
    abstract boolean check();
}
