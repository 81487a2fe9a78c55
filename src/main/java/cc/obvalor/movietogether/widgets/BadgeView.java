package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.obvalor.movietogether.utils.PxUtils;

/**
 * The red badge on a bottom tab: white text (such as an unread count) on a red pill that is never
 * narrower than it is tall, or, with no text, a small red dot. The layout may give it its own
 * background.
 */
public class BadgeView extends TextView {
    private static final int COLOR_BADGE = 0xFFFD656A;
    private static final float DOT_SIZE_DP = 8;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(COLOR_BADGE);
            // Larger than any badge: the drawable rounds each end to a half circle.
            background.setCornerRadius(PxUtils.dip2px(context, 100));
            setBackgroundDrawable(background);
        }
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        int padding = PxUtils.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getText().length() == 0) {
            int dot = PxUtils.dip2px(getContext(), DOT_SIZE_DP);
            setMeasuredDimension(dot, dot);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredWidth() < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
    }
}
