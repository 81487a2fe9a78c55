// Stand-in for the Weibo SDK's sign-in listener (com.sina.weibo.sdk.auth); written from this app's callers.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    /**
     * values holds "uid" and "access_token".
     */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
