// Stand-in for the iFlytek auto-update SDK (com.iflytek.autoupdate.IFlytekUpdate); written from this app's callers.
package com.iflytek.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Update check without an update service: the newest version known is the installed one, so the
 * answer is always "no update needed" (UpdateType.NoNeed), given on the main thread.
 */
public class IFlytekUpdate {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_PACKAGE_INFO = 1;

    private static IFlytekUpdate instance;

    private final Context context;
    private final Map<String, String> parameters = new HashMap<String, String>();

    private IFlytekUpdate(Context context) {
        this.context = context;
    }

    public static synchronized IFlytekUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new IFlytekUpdate(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Kept for the check; the stand-in downloads nothing, so "update_wifi" changes nothing.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void autoUpdate(Activity activity, final IFlytekUpdateListener listener) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = null;
        }
        final String newest = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newest == null) {
                    listener.onResult(ERROR_NO_PACKAGE_INFO, null);
                } else {
                    listener.onResult(ERROR_NONE, new UpdateInfo(newest, UpdateType.NoNeed));
                }
            }
        });
    }

    /**
     * Tells the user about the version in info; with "update_style" other than "dialog" nothing
     * is shown.
     */
    public void showUpdateInfo(Activity activity, UpdateInfo info) {
        String style = parameters.get("update_style");
        if (style != null && !"dialog".equals(style)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + info.getVersionName())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
