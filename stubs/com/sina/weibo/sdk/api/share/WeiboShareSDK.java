// Stand-in for the Weibo SDK's share API factory (com.sina.weibo.sdk.api.share); written from this app's callers.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoApprovalActivity;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the part of the Weibo app on this device: it counts as installed when its sign-in screen
 * (SsoApprovalActivity) is declared in the manifest, and a complete share request of a
 * registered app is accepted, kept as the last one sent (shared preferences "standin_shares", key
 * "weibo", JSON {title, description, url}) and reported as sent through the listener's onComplete,
 * with the approved "uid" and "access_token".
 */
public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new DeviceWeiboShareAPI(context, appKey);
    }

    private static class DeviceWeiboShareAPI implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        DeviceWeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            Intent signIn = new Intent(context, SsoApprovalActivity.class);
            return context.getPackageManager().resolveActivity(signIn, 0) != null;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                   final WeiboAuthListener listener) {
            if (!registered || request == null || !request.check()) {
                listener.onWeiboException(new WeiboException("分享请求无效"));
                return false;
            }
            if (request instanceof SendMessageToWeiboRequest) {
                WebpageObject page = ((SendMessageToWeiboRequest) request).message.mediaObject;
                try {
                    JSONObject sent = new JSONObject().put("title", page.title)
                            .put("description", page.description).put("url", page.actionUrl);
                    activity.getSharedPreferences("standin_shares", Context.MODE_PRIVATE).edit()
                            .putString("weibo", sent.toString()).apply();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(AuthInfo.approvedToken(activity));
                }
            });
            return true;
        }
    }
}
