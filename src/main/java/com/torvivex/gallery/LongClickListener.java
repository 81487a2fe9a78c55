/*
 * Handles a long press on a gallery image by showing a two-item dialog that either saves the local
 * file to the album or shares it as a JPEG through a chooser. Saving runs in a PicSaveTask kept in
 * a field, so a new task starts only when no earlier one is still pending or running. Sharing is
 * skipped when filePath is empty or when no activity resolves the send intent.
 */
package com.torvivex.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torvivex.utils.MyAsyncTask;

import java.io.File;
import java.util.List;

/**
 * 图片的长点击监听器
 */
public class LongClickListener implements View.OnLongClickListener {

    private Activity context;
    private String filePath, url;
    /**
     * The last save task started; isTaskStopped checks it so repeated taps cannot start
     * overlapping saves.
     */
    private PicSaveTask saveTask;

    public LongClickListener(Activity context, String url, String filePath) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * 用于检查一个隐式 Intent 是否安全。
     *
     * @param context the activity context
     * @param intent  The intent to check
     * @return True if anything can handle the given intent
     */
    public static boolean isIntentSafe(Activity context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // An empty list means no installed activity accepts the intent, so starting it would have
        // nothing to open.
        return activities.size() > 0;
    }

    @Override
    public boolean onLongClick(View v) {
        String[] values = new String[]{
                getString(R.string.save_pic_album),
                getString(R.string.share),
        };

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value of which is the index into values, with 0 meaning save and 1 meaning
                // share, so the array order must match these cases.
                switch (which) {
                    case 0:
                        saveBitmapToPictureDir(filePath);
                        break;

                    case 1: {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("image/jpeg");
                        if (!TextUtils.isEmpty(filePath)) {
                            Uri uri = Uri.fromFile(new File(filePath));
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (isIntentSafe(context, sharingIntent)) {
                                context.startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
                            }
                        }
                        break;
                    }
                }
            }
        };

        new AlertDialog.Builder(context).setItems(values, listener).show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

    private boolean isTaskStopped(MyAsyncTask task) {
        // A null task (none started yet) or a FINISHED one counts as stopped; a PENDING or RUNNING
        // task does not.
        return task == null || task.getStatus() == MyAsyncTask.Status.FINISHED;
    }

    private void saveBitmapToPictureDir(String filePath) {
        if (isTaskStopped(saveTask)) {
            saveTask = new PicSaveTask(context, filePath);
            saveTask.executeOnNormal();
        }
    }
}
