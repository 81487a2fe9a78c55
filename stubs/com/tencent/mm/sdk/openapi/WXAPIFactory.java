// Stand-in for the WeChat SDK's API factory (com.tencent.mm.sdk.openapi); written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Plays the part of the WeChat app on this device: a registered app's request is approved at
 * once by the device's WeChat user, and the answer is delivered the way WeChat delivers it, by
 * starting {@code <package>.wxapi.WXEntryActivity} with the response in its extras. A shared
 * message is kept as the last one sent.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new DeviceWXAPI(context, appId);
    }

    /**
     * The openid of this device's WeChat user for this app: 32 hex digits made once and kept in
     * the shared preferences "standin_accounts" under "weixin".
     */
    static String openId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_accounts", Context.MODE_PRIVATE);
        String openId = prefs.getString("weixin", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("weixin", openId).apply();
        }
        return openId;
    }

    private static class DeviceWXAPI implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        DeviceWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = !TextUtils.isEmpty(appId) && appId.equals(this.appId);
            return registered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || req == null || !req.checkArgs()) {
                return false;
            }
            if (req instanceof SendMessageToWX.Req) {
                keepShare((SendMessageToWX.Req) req);
            }
            BaseResp resp = req.approve(openId(context));
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        /**
         * The shared message is kept as the last one WeChat sent: shared preferences
         * "standin_shares", key "weixin", JSON {scene ("session" or "timeline"), title,
         * description, url}.
         */
        private void keepShare(SendMessageToWX.Req req) {
            try {
                JSONObject sent = new JSONObject()
                        .put("scene", req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
                        .put("title", req.message.title).put("description", req.message.description)
                        .put("url", req.message.mediaObject.webpageUrl);
                context.getSharedPreferences("standin_shares", Context.MODE_PRIVATE).edit()
                        .putString("weixin", sent.toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
