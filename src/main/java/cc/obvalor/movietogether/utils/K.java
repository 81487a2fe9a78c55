package cc.obvalor.movietogether.utils;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects by name: each one is serialized to a file of that name in the app's files dir.
 */
public class K {

    private static final String TAG = "K";

    /**
     * Reads the object saved under name. Returns null when nothing is saved under that name or the
     * file can't be read back as a clazz.
     */
    public static <T> T load(Context context, String name, Class<T> clazz) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object object = in.readObject();
            return clazz.isInstance(object) ? clazz.cast(object) : null;
        } catch (Exception e) {
            Log.e(TAG, "load " + name, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Saves object under name, replacing what was there. A null object deletes the saved one. A
     * list that isn't an ArrayList (a subList, say) is saved as an ArrayList copy, so it can be
     * loaded back as ArrayList.
     */
    public static void save(Context context, String name, Object object) {
        File file = new File(context.getFilesDir(), name);
        if (object == null) {
            file.delete();
            return;
        }
        if (object instanceof List && !(object instanceof ArrayList)) {
            object = new ArrayList<Object>((List<?>) object);
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (IOException e) {
            Log.e(TAG, "save " + name, e);
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
