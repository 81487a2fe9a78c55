// Stand-in for the iFlytek auto-update SDK (com.iflytek.autoupdate.IFlytekUpdate); written from this app's callers.
package com.iflytek.autoupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Update check without an update service: the newest version known is the installed one, so the
 * answer is always "no update needed" (UpdateType.NoNeed), given on the main thread.
 */
public class IFlytekUpdate {
    private static IFlytekUpdate instance;

    public static synchronized IFlytekUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new IFlytekUpdate();
        }
        return instance;
    }

    /**
     * The stand-in downloads and shows nothing, so no parameter changes anything.
     */
    public void setParameter(String key, String value) {
    }

    public void autoUpdate(Activity activity, final IFlytekUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(0, new UpdateInfo(UpdateType.NoNeed));
            }
        });
    }

    /**
     * Never reached: only NoNeed is answered, and the caller shows nothing for it.
     */
    public void showUpdateInfo(Activity activity, UpdateInfo info) {
    }
}
