/*
 * Checks for a new app version through the iFlytek auto-update SDK and reports the result to a
 * Callback. The activity is read from a WeakReference at entry and again inside the asynchronous
 * result, so an activity that is gone yields false instead of a dialog.
 */
package com.renronia.renronia.update;

import android.app.Activity;

import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;

import java.lang.ref.WeakReference;

/**
 * 自动更新辅助类
 */
public class UpdateHelper {
    public interface Callback {
        void run(Boolean hasNewVersion);
    }

    public static void check(final WeakReference<Activity> activity, final Callback callback) {
        if (activity.get() == null) {
            callback.run(false);
            return;
        }

        final IFlytekUpdate updManager = IFlytekUpdate.getInstance(activity.get());

        // 开启wifi环境下检测自动下载
        updManager.setParameter("update_wifi", "true");

        // 更新提示方式：对话框
        updManager.setParameter("update_style", "dialog");

        updManager.autoUpdate(activity.get(), new IFlytekUpdateListener() {

            @Override
            public void onResult(int errorcode, UpdateInfo result) {
                // Only errorcode 0 with a non-null result counts as a real answer; any other code,
                // or a null result, reports false.
                if (errorcode == 0 && result != null) {
                    if (result.getUpdateType() == UpdateType.NoNeed || activity.get() == null) {
                        // 不需要更新, or the activity has gone meanwhile
                        callback.run(false);
                    } else {
                        // 有新版本，展示更新信息
                        updManager.showUpdateInfo(activity.get(), result);

                        // True is reported once showUpdateInfo has been called, not after the user
                        // accepts or installs the update.
                        callback.run(true);
                    }
                } else {
                    callback.run(false);
                }
            }
        });
    }

}
