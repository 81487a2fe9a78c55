// Stand-in for the Weibo SDK's single sign-on handler (com.sina.weibo.sdk.auth.sso); written from this app's callers.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Sign-in through the Weibo app of this device: {@link SsoApprovalActivity} is started for a
 * result, and the activity that started it passes the result to {@link #authorizeCallBack}.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 0x5742;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(authInfo.getAppKey())) {
            listener.onWeiboException(new WeiboException("app key 为空"));
            return;
        }
        activity.startActivityForResult(new Intent(activity, SsoApprovalActivity.class), REQUEST_CODE);
    }

    /**
     * Results of other requests are left alone.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
