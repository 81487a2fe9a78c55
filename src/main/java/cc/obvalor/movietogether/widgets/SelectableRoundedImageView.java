package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.obvalor.movietogether.utils.PxUtils;

/**
 * An ImageView that shows its picture (any drawable, any scale type) either as an oval (a circle
 * when the view is square), for user avatars, or with rounded corners, for group logos and the
 * rest. Rounded corners are the default; lists that show both kinds call setOval per row.
 */
public class SelectableRoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 4;

    private boolean oval = false;
    private final float cornerRadius;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outsidePath = new Path();
    private final RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = PxUtils.dip2px(context, CORNER_RADIUS_DP);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        outsidePath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    public void setOval(boolean oval) {
        if (this.oval != oval) {
            this.oval = oval;
            invalidate();
        }
    }

    /**
     * Draws the picture into its own layer, then clears everything outside the oval or rounded
     * rectangle inside the padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        outsidePath.reset();
        if (oval) {
            outsidePath.addOval(bounds, Path.Direction.CW);
        } else {
            outsidePath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.drawPath(outsidePath, clearPaint);
        canvas.restoreToCount(layer);
    }
}
