// Stand-in for the Weibo SDK's app credentials (com.sina.weibo.sdk.auth.AuthInfo); written from this app's callers.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class AuthInfo {
    private final String appKey;

    /**
     * The stand-in signs in without a web page, so redirectUrl and scope play no part.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * What the Weibo user of this device hands an app it approves: "uid", the user's id (32 hex
     * digits made once and kept in the shared preferences "standin_accounts" under "weibo"), and
     * "access_token", which is "weibo_" + uid.
     */
    public static Bundle approvedToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_accounts", Context.MODE_PRIVATE);
        String uid = prefs.getString("weibo", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("weibo", uid).apply();
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "weibo_" + uid);
        return values;
    }
}
