// Stand-in for the Weibo SDK's response base class (com.sina.weibo.sdk.api.share); written from this app's callers.
package com.sina.weibo.sdk.api.share;

/**
 * errCode is one of WBConstants.ErrorCode.
 */
public class BaseResponse {
    public int errCode;
}
