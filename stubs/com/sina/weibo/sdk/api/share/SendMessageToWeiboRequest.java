// Stand-in for the Weibo SDK's share request (com.sina.weibo.sdk.api.share); written from this app's callers.
package com.sina.weibo.sdk.api.share;

import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    boolean check() {
        return message != null && message.mediaObject != null
                && !TextUtils.isEmpty(message.mediaObject.actionUrl);
    }
}
