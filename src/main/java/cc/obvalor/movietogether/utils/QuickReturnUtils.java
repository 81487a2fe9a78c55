package cc.obvalor.movietogether.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the scroll offset of a RecyclerView, which the list itself does not report exactly, so that
 * a header above the list can move with it.
 */
public class QuickReturnUtils {
    /**
     * Row heights seen so far, per list. A row scrolled out of view keeps the height it had when it
     * was last on screen.
     */
    private static final Map<RecyclerView, SparseIntArray> rowHeights = new WeakHashMap<>();

    /**
     * How far, in px, the list has scrolled from its top. columnCount items share one row (1 for a
     * plain list). Called from onScrolled, every row passes the screen on its way up, so its height
     * is known; a row never seen counts as tall as the first visible one.
     */
    public static int getScrollY(RecyclerView recyclerView, int columnCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || recyclerView.getChildCount() == 0) {
            return 0;
        }
        SparseIntArray heights = rowHeights.get(recyclerView);
        if (heights == null) {
            heights = new SparseIntArray();
            rowHeights.put(recyclerView, heights);
        }
        View first = null;
        int firstPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            heights.put(position / columnCount, layoutManager.getDecoratedMeasuredHeight(child));
            if (first == null || position < firstPosition) {
                first = child;
                firstPosition = position;
            }
        }
        if (first == null) {
            return 0;
        }
        int firstHeight = layoutManager.getDecoratedMeasuredHeight(first);
        int scrollY = recyclerView.getPaddingTop() - layoutManager.getDecoratedTop(first);
        for (int row = 0; row < firstPosition / columnCount; row++) {
            scrollY += heights.get(row, firstHeight);
        }
        return scrollY;
    }
}
