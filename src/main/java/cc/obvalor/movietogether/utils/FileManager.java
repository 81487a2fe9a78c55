package cc.obvalor.movietogether.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.R;

import java.io.File;

/**
 * The app's folders live in its own folder on external storage (no storage permission needed).
 */
public class FileManager {
    private static final String DIR_DOWNLOAD = "download";
    private static final String UPDATE_FILE_NAME = "update.apk";

    /**
     * Creates the app's folders. Does nothing when no external storage is mounted.
     */
    public static void createAppRootDirs() {
        File root = AppContext.getContext().getExternalFilesDir(null);
        if (root != null) {
            new File(root, DIR_DOWNLOAD).mkdirs();
        }
    }

    /**
     * Downloads the new version's package from url with the system download manager into the
     * download folder, replacing an earlier one. Its notification stays when the download is done;
     * tapping it opens the installer.
     */
    public static void update(Context context, String url) {
        File downloadDir = context.getExternalFilesDir(DIR_DOWNLOAD);
        if (downloadDir == null) {
            ToastUtils.show("没有可用的存储空间,无法下载新版本");
            return;
        }
        new File(downloadDir, UPDATE_FILE_NAME).delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, DIR_DOWNLOAD, UPDATE_FILE_NAME);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        ToastUtils.show("正在下载新版本,下载完成后点击通知栏安装");
    }
}
