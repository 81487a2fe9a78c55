package com.torvivex.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.ViewTreeObserver;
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
 * Full-screen pictures, one page each, swiped through. The first picture grows out of its
 * thumbnail's place when the caller gave that place (an AnimationRect; null means none) and shrinks
 * back into it on close. Each picture is downloaded into a cache file, which a long press saves or
 * shares (LongClickListener); a tap closes the gallery when SettingUtility allows it.
 */
public class GalleryAnimationActivity extends BaseActivity {
    private static final long ANIMATION_DURATION = 300;

    private ArrayList<String> urls;
    private ArrayList<AnimationRect> rects;
    private ViewPager pager;
    private TextView positionText;
    private File pictureDir;
    private int maxSide;
    private boolean closing;

    /**
     * rects holds one entry (or null) per url; index is the picture shown first.
     */
    public static Intent newIntent(Context context, ArrayList<String> urls, ArrayList<AnimationRect> rects, int index) {
        Intent intent = new Intent(context, GalleryAnimationActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putParcelableArrayListExtra("rects", rects);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_animation);

        urls = getIntent().getStringArrayListExtra("urls");
        rects = getIntent().getParcelableArrayListExtra("rects");
        int index = getIntent().getIntExtra("index", 0);

        pictureDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);

        positionText = (TextView) findViewById(R.id.galleryPositionText);
        pager = (ViewPager) findViewById(R.id.galleryPager);
        pager.setAdapter(new PicturePagerAdapter());
        pager.setCurrentItem(index);
        showPosition(index);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });

        if (savedInstanceState == null) {
            enter(index);
        }
    }

    private void showPosition(int position) {
        if (urls.size() > 1) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText((position + 1) + "/" + urls.size());
        } else {
            positionText.setVisibility(View.GONE);
        }
    }

    private AnimationRect rectAt(int position) {
        return rects != null && position < rects.size() ? rects.get(position) : null;
    }

    /**
     * Grows the pager out of the thumbnail's place once it is laid out, or fades it in.
     */
    private void enter(int index) {
        final AnimationRect rect = rectAt(index);
        if (rect == null || rect.imageViewEntireRect == null) {
            pager.setAlpha(0f);
            pager.animate().alpha(1f).setDuration(ANIMATION_DURATION);
            return;
        }
        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pager.getViewTreeObserver().removeOnPreDrawListener(this);
                toRect(rect);
                pager.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f)
                        .setDuration(ANIMATION_DURATION);
                return true;
            }
        });
    }

    /**
     * Puts the pager over the thumbnail's place on the screen.
     */
    private void toRect(AnimationRect rect) {
        int[] location = new int[2];
        pager.getLocationOnScreen(location);
        pager.setPivotX(0);
        pager.setPivotY(0);
        pager.setScaleX((float) rect.imageViewEntireRect.width() / pager.getWidth());
        pager.setScaleY((float) rect.imageViewEntireRect.height() / pager.getHeight());
        pager.setTranslationX(rect.imageViewEntireRect.left - location[0]);
        pager.setTranslationY(rect.imageViewEntireRect.top - location[1]);
    }

    /**
     * Shrinks the picture back into its thumbnail's place, or fades it out, then closes.
     */
    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        AnimationRect rect = rectAt(pager.getCurrentItem());
        if (rect == null || rect.imageViewEntireRect == null) {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            return;
        }
        int[] location = new int[2];
        pager.getLocationOnScreen(location);
        pager.setPivotX(0);
        pager.setPivotY(0);
        pager.animate()
                .scaleX((float) rect.imageViewEntireRect.width() / pager.getWidth())
                .scaleY((float) rect.imageViewEntireRect.height() / pager.getHeight())
                .translationX(rect.imageViewEntireRect.left - location[0])
                .translationY(rect.imageViewEntireRect.top - location[1])
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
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
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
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
            page.setOnClickListener(closeListener);
            imageView.setOnClickListener(closeListener);

            final String url = urls.get(position);
            PictureRequest request = new PictureRequest(url, new Response.Listener<Picture>() {
                @Override
                public void onResponse(Picture picture) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(picture.bitmap);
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
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return Response.error(new ParseError(response));
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            if (bitmap == null) {
                return Response.error(new ParseError(response));
            }
            File file = new File(pictureDir, "gallery_" + Integer.toHexString(getUrl().hashCode()));
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(response.data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return Response.error(new VolleyError(e));
            }
            return Response.success(new Picture(file, bitmap), HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Picture picture) {
            listener.onResponse(picture);
        }
    }
}
