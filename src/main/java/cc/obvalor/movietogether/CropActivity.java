package cc.obvalor.movietogether;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the phone's gallery and crops a square out of it: the picture is dragged
 * and pinched under a fixed square frame. "确定" returns the square, at most OUTPUT_SIZE pixels a
 * side, as JPEG bytes in the extra "bitmap" with RESULT_OK to request code 102. Cancelling the
 * pick, "取消" or back return RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity {

    public static final int REQUEST_CROP = 102;
    private static final int REQUEST_PICK = 1;
    /** Side in pixels of the returned square; a smaller crop keeps its own size. */
    private static final int OUTPUT_SIZE = 480;
    /** The picture is decoded at a power-of-two reduction until its longer side is at most this. */
    private static final int MAX_DECODE_SIZE = 1600;

    private CropView cropView;
    private Uri imageUri;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("裁剪图片");
        setSupportActionBar(toolbar);

        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.cropContainer)).addView(cropView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("uri");
        }
        if (imageUri != null) {
            loadImage(imageUri);
        } else if (savedInstanceState == null) {
            // A recreated screen without a picture still waits for the pick it started.
            pickImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", imageUri);
    }

    /**
     * Asks any app that provides pictures, or else the media gallery.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                ToastUtils.show("没有可以选择图片的应用");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                imageUri = data.getData();
                loadImage(imageUri);
            } else {
                finish();
            }
        }
    }

    private void loadImage(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = decode(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ToastUtils.show("图片读取失败");
            finish();
            return;
        }
        cropView.setBitmap(bitmap);
    }

    /**
     * Decodes the picture reduced to at most MAX_DECODE_SIZE a side and turned upright as its
     * EXIF orientation says (read where the platform can read it from a stream, API 24 on).
     * Null when it is not a picture.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        in = getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return bitmap;
        }
        int orientation;
        in = getContentResolver().openInputStream(uri);
        try {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } finally {
            in.close();
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void confirm() {
        Bitmap square = cropView.crop(OUTPUT_SIZE);
        if (square == null) {
            ToastUtils.show("请先选择图片");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent data = new Intent();
        data.putExtra("bitmap", out.toByteArray());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Draws the picture under a centred square frame and dims what lies outside it. The picture
     * always covers the frame: it can be dragged, and pinched from that smallest size up to
     * MAX_ZOOM times it.
     */
    static class CropView extends View {
        private static final float MAX_ZOOM = 4f;

        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private final int margin;
        private Bitmap bitmap;
        private float scale;
        private float minScale;
        /** Where the picture's top-left corner is drawn. */
        private float dx;
        private float dy;
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            margin = PxUtils.dip2px(context, 24);
            dimPaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(PxUtils.dip2px(context, 1));
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit();
        }

        /**
         * Lays out the frame and shows the picture at its smallest size, centred on the frame.
         */
        private void fit() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float side = Math.min(getWidth(), getHeight()) - 2 * margin;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            frame.set(left, top, left + side, top + side);
            minScale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            scale = minScale;
            dx = frame.centerX() - bitmap.getWidth() * scale / 2;
            dy = frame.centerY() - bitmap.getHeight() * scale / 2;
            invalidate();
        }

        private void zoom(float factor, float focusX, float focusY) {
            float newScale = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
            // The point under the fingers stays where it is.
            dx = focusX - (focusX - dx) * newScale / scale;
            dy = focusY - (focusY - dy) * newScale / scale;
            scale = newScale;
            keepFrameCovered();
            invalidate();
        }

        private void keepFrameCovered() {
            dx = Math.min(frame.left, Math.max(dx, frame.right - bitmap.getWidth() * scale));
            dy = Math.min(frame.top, Math.max(dy, frame.bottom - bitmap.getHeight() * scale));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            scaleDetector.onTouchEvent(event);
            // The drag follows the middle of the fingers still down, so adding or lifting a
            // finger does not make the picture jump.
            int action = event.getActionMasked();
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float sumX = 0;
            float sumY = 0;
            int count = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                    count++;
                }
            }
            if (count == 0) {
                return true;
            }
            float x = sumX / count;
            float y = sumY / count;
            if (action == MotionEvent.ACTION_MOVE) {
                dx += x - lastX;
                dy += y - lastY;
                keepFrameCovered();
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null) {
                return;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
            canvas.drawRect(frame, framePaint);
        }

        /**
         * The part of the picture inside the frame, scaled down to at most maxSide a side; null
         * before a picture is shown.
         */
        Bitmap crop(int maxSide) {
            if (bitmap == null || frame.isEmpty()) {
                return null;
            }
            int side = Math.min(Math.round(frame.width() / scale), Math.min(bitmap.getWidth(), bitmap.getHeight()));
            int x = Math.max(0, Math.min(Math.round((frame.left - dx) / scale), bitmap.getWidth() - side));
            int y = Math.max(0, Math.min(Math.round((frame.top - dy) / scale), bitmap.getHeight() - side));
            Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
            if (side <= maxSide) {
                return square;
            }
            return Bitmap.createScaledBitmap(square, maxSide, maxSide, true);
        }
    }
}
