// Stand-in for the Weibo SDK's share message (com.sina.weibo.sdk.api); written from this app's callers.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
