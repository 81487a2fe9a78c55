package cc.obvalor.movietogether.utils;

import android.content.Context;

/**
 * Converts dp and sp sizes to pixels for the screen of the given context, rounded to the nearest
 * pixel.
 */
public class PxUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Follows the user's font size setting as well as the screen density.
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
