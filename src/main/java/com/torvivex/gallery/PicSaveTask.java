/*
 * Copies a picture file into the device's Pictures album through MediaStore on Android 10 and
 * later, or by writing into the public Pictures folder before that. doInBackground does the copy
 * and returns whether it worked, and onPostExecute turns that result into a short toast.
 */
package com.torvivex.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvivex.utils.MyAsyncTask;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies a downloaded picture file, unchanged, into the phone's Pictures album as a new picture
 * and then says whether that worked. A missing file or one that is not a picture is not saved.
 */
public class PicSaveTask extends MyAsyncTask<Void, Void, Boolean> {
    private Activity activity;
    private String filePath;

    public PicSaveTask(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // An empty path or a path that is not a regular file fails before any decoding.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return false;
        }
        File source = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the header is read; outMimeType stays null when BitmapFactory can't recognise the
        // file as an image.
        BitmapFactory.decodeFile(filePath, options);
        String mimeType = options.outMimeType;
        if (mimeType == null) {
            return false;
        }
        // "image/png" gives "IMG_<time>.png".
        String name = "IMG_" + System.currentTimeMillis() + "." + mimeType.substring(mimeType.indexOf('/') + 1);
        // From Android 10 the picture is added as a MediaStore entry under Pictures, so no storage
        // path is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider does not create the entry.
            if (uri == null) {
                return false;
            }
            try {
                OutputStream out = resolver.openOutputStream(uri);
                try {
                    FileUtils.copyFile(source, out);
                } finally {
                    out.close();
                }
                // True is returned only after the stream has been closed.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // A half-written picture is not left in the album.
                resolver.delete(uri, null, null);
                return false;
            }
        }
        // Before Android 10 the album is the public Pictures folder; the media scanner then adds
        // the new file to the album.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, name);
        try {
            FileUtils.copyFile(source, target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The scan runs with no callback, so true is returned before the album has the picture
        // listed.
        MediaScannerConnection.scanFile(activity, new String[]{target.getPath()}, new String[]{mimeType}, null);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // saved is never null, since doInBackground returns only true or false.
        Toast.makeText(activity,
                saved ? cc.obvalor.movietogether.R.string.save_to_album_successfully
                        : cc.obvalor.movietogether.R.string.cant_save_pic,
                Toast.LENGTH_SHORT).show();
    }
}
