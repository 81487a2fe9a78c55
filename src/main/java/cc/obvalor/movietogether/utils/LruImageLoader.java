package cc.obvalor.movietogether.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by url through a Volley queue. Decoded bitmaps are kept in one memory cache shared
 * by every loader (least recently used out first, an eighth of the heap at most). Call on the main
 * thread.
 */
public class LruImageLoader {

    private static final String TAG = "LruImageLoader";

    private static final BitmapCache cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));

    /**
     * The load still running for each ImageView. A view in a recycled row gets a new url, and the
     * old load is cancelled so that its picture can't land on the view later.
     */
    private static final Map<ImageView, ImageLoader.ImageContainer> pending = new WeakHashMap<>();

    private ImageLoader imageLoader;

    private LruImageLoader(RequestQueue queue) {
        imageLoader = new ImageLoader(queue, cache);
    }

    public static LruImageLoader create(RequestQueue queue) {
        return new LruImageLoader(queue);
    }

    /**
     * Shows the image at url in imageView once it is loaded. The view's earlier load is cancelled
     * and its picture cleared, so a reused row never shows another row's image; an empty url or a
     * failed load leaves it empty.
     */
    public void get(final String url, final ImageView imageView) {
        ImageLoader.ImageContainer previous = pending.remove(imageView);
        if (previous != null) {
            previous.cancelRequest();
        }
        imageView.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.ImageContainer container = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate response without a bitmap only says the load has started.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    if (pending.get(imageView) == response) {
                        pending.remove(imageView);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                pending.remove(imageView);
                Log.e(TAG, "image " + url + ": " + error);
            }
        });
        if (container.getBitmap() == null) {
            pending.put(imageView, container);
        }
    }

    /**
     * Hands the bitmap at url to callback, or null when it can't be loaded.
     */
    public void getBitamp(final String url, final MyCallback.Callback1<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            callback.run(null);
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    callback.run(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "image " + url + ": " + error);
                callback.run(null);
            }
        });
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
