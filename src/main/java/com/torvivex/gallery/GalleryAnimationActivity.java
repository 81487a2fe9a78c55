/*
 * Shows a list of pictures full screen in a ViewPager, one page per url from the intent, fading in
 * on a fresh start and out on close. Each page starts its own PictureRequest on the activity's
 * Volley queue, tagged with the activity so that onDestroy can cancel whatever is still loading.
 * On Volley's worker thread the request decodes a bitmap no larger than the screen needs and
 * writes the raw bytes to a cache file. Back on the main thread the page shows the bitmap and
 * gives its long press the file path. The counter above the pages follows the selected page.
 */
package com.torvivex.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.obvalor.movietogether.BaseActivity;
// The app's R, not this package's R.java, whose numbers belong to an old resource set.
import cc.obvalor.movietogether.R;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen pictures, one page each, swiped through, faded in on opening and out on closing
 * (the callers give no thumbnail place, AnimationRect, to grow out of). Each picture is downloaded into a cache file, which a long press saves or
 * shares (LongClickListener); a tap closes the gallery when SettingUtility allows it.
 */
public class GalleryAnimationActivity extends BaseActivity {
    private static final long ANIMATION_DURATION = 300;

    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView positionText;
    private File pictureDir;
    private int maxSide;

    /**
     * index is the picture shown first; rects (one null per url) is not used.
     */
    public static Intent newIntent(Context context, ArrayList<String> urls, ArrayList<AnimationRect> rects, int index) {
        // Only urls and index go into the extras, so the rects list never reaches the activity.
        Intent intent = new Intent(context, GalleryAnimationActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_animation);

        // The urls extra must be present, as newIntent always puts it; a missing index falls back
        // to the first picture.
        urls = getIntent().getStringArrayListExtra("urls");
        int index = getIntent().getIntExtra("index", 0);

        // getExternalCacheDir returns null when external storage is not available, and the
        // downloaded files then go to the internal cache.
        pictureDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The longer screen side bounds both sides of every decoded picture, whatever the
        // orientation: on a 1080x1920 screen maxSide is 1920.
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);

        positionText = (TextView) findViewById(R.id.galleryPositionText);
        pager = (ViewPager) findViewById(R.id.galleryPager);
        pager.setAdapter(new PicturePagerAdapter());
        // The listener is added only after setCurrentItem, so the first counter text is set by
        // hand here.
        pager.setCurrentItem(index);
        showPosition(index);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });

        // A screen rebuilt from saved state, for example after rotation, is not faded in again.
        if (savedInstanceState == null) {
            pager.setAlpha(0f);
            pager.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
    }

    private void showPosition(int position) {
        // With one picture the counter is hidden; otherwise position 0 of 3 reads "1/3".
        if (urls.size() > 1) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText((position + 1) + "/" + urls.size());
        } else {
            positionText.setVisibility(View.GONE);
        }
    }

    private void close() {
        finish();
        // Called after finish so that this screen leaves with a fade and the screen below appears
        // with no animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        // Every PictureRequest carries this activity as its tag, so this cancels each download
        // still running, and Volley then delivers no result to the pages of a closed screen.
        getQueue().cancelAll(this);
        super.onDestroy();
    }

    class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new request starts each time the pager creates a page, including a page it
            // destroyed earlier and now builds again; Volley may answer it from its own cache.
            View page = LayoutInflater.from(GalleryAnimationActivity.this)
                    .inflate(R.layout.item_gallery_picture, container, false);
            final ImageView imageView = (ImageView) page.findViewById(R.id.galleryImageView);
            final ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.galleryProgressBar);
            final TextView errorText = (TextView) page.findViewById(R.id.galleryErrorText);
            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SettingUtility.allowClickToCloseGallery()) {
                        close();
                    }
                }
            };
            // The listener sits on both the page and the picture, so a tap on either closes the
            // gallery when the setting allows it.
            page.setOnClickListener(closeListener);
            imageView.setOnClickListener(closeListener);

            final String url = urls.get(position);
            PictureRequest request = new PictureRequest(url, new Response.Listener<Picture>() {
                @Override
                public void onResponse(Picture picture) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(picture.bitmap);
                    // The long press is set only after a successful download, because saving or
                    // sharing needs the file.
                    imageView.setOnLongClickListener(new LongClickListener(GalleryAnimationActivity.this,
                            url, picture.file.getPath()));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            });
            request.setTag(GalleryAnimationActivity.this);
            getQueue().add(request);

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A downloaded picture: the file holding its bytes as they came, and the bitmap to show.
     */
    static class Picture {
        final File file;
        final Bitmap bitmap;

        Picture(File file, Bitmap bitmap) {
            this.file = file;
            this.bitmap = bitmap;
        }
    }

    /**
     * Downloads a picture. On Volley's worker thread the bytes are written to a file named after
     * the url and decoded reduced by a power of two until the longer side is at most maxSide.
     */
    class PictureRequest extends Request<Picture> {
        private final Response.Listener<Picture> listener;

        PictureRequest(String url, Response.Listener<Picture> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<Picture> parseNetworkResponse(NetworkResponse response) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            // The bounds-only pass reads the size without allocating pixels; no size means the
            // bytes are not a picture BitmapFactory can decode.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return Response.error(new ParseError(response));
            }
            int sample = 1;
            // The sample doubles until the longer side fits, using integer division: for 4000x3000
            // and maxSide 1920, 4000 > 1920 gives 2, 2000 > 1920 gives 4, and 1000 fits, so the
            // bitmap comes out about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            // A fresh Options object, so inJustDecodeBounds is false and this pass really decodes.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            if (bitmap == null) {
                return Response.error(new ParseError(response));
            }
            // The name is the hex hash of the url, so loading the same url again overwrites the
            // same file.
            File file = new File(pictureDir, "gallery_" + Integer.toHexString(getUrl().hashCode()));
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The downloaded bytes are written as they came, not the reduced bitmap, so a
                    // saved or shared copy keeps full size and the original format.
                    out.write(response.data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return Response.error(new VolleyError(e));
            }
            // The cache headers let Volley keep the response under its usual caching rules.
            return Response.success(new Picture(file, bitmap), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Picture picture) {
            // Volley calls this on the main thread, where the page views can be touched.
            listener.onResponse(picture);
        }
    }
}
