// Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent); written from this app's callers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Plays the part of the QQ app on this device. Sign-in starts {@link LoginApprovalActivity} for
 * a result (request code {@link #REQUEST_LOGIN}); it approves for the device's QQ user at once,
 * and the activity that started it passes the result to {@link #onActivityResultData}, which
 * answers the listener with {"openid", "access_token"}. A share is accepted, kept as the last
 * one sent (shared preferences "standin_shares", key "qq", JSON {title, description, url, image})
 * and reported as sent.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    static final String EXTRA_RESPONSE = "qq_response";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The answer comes back as an activity result of the given activity, and listener must be
     * handed to onActivityResultData then. An app without an app id is refused at once.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new UiError(-5, "appId 为空", "no app id"));
            return;
        }
        activity.startActivityForResult(new Intent(activity, LoginApprovalActivity.class), REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据错误", e.getMessage()));
        }
        return true;
    }

    /**
     * A share needs a title and an http(s) target url; it is then reported as sent.
     */
    public void shareToQQ(final Activity activity, final Bundle params, final IUiListener listener) {
        final String title = params.getString(QQShare.SHARE_TO_QQ_TITLE);
        final String targetUrl = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(title) || targetUrl == null
                        || !(targetUrl.startsWith("http://") || targetUrl.startsWith("https://"))) {
                    listener.onError(new UiError(-6, "分享参数错误", "title or targetUrl missing"));
                    return;
                }
                try {
                    JSONObject kept = new JSONObject().put("title", title)
                            .put("description", params.getString(QQShare.SHARE_TO_QQ_SUMMARY)).put("url", targetUrl)
                            .put("image", params.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
                    activity.getSharedPreferences("standin_shares", Context.MODE_PRIVATE).edit()
                            .putString("qq", kept.toString()).apply();
                    JSONObject sent = new JSONObject();
                    sent.put("ret", 0);
                    sent.put("target_url", targetUrl);
                    listener.onComplete(sent);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, "返回数据错误", e.getMessage()));
                }
            }
        });
    }

    /**
     * The openid of this device's QQ user for this app: 32 hex digits made once and kept in the
     * shared preferences "standin_accounts" under "qq". The access token is "qq_" + openid.
     */
    static String openId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_accounts", Context.MODE_PRIVATE);
        String openId = prefs.getString("qq", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("qq", openId).apply();
        }
        return openId;
    }
}
