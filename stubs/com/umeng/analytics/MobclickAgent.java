// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent); written from this app's callers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Analytics stand-in: nothing is recorded or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /**
     * There is no online configuration service, so the app keeps its built-in settings.
     */
    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "no online config for " + context.getPackageName() + "; built-in settings stay");
    }
}
