/*
 * getItemOffsets reserves space below each row as tall as the divider's intrinsic height, and
 * onDraw paints the divider into that space. Both use the same height and the same last-row test,
 * so they stay in step. With no divider at all, neither step does anything visible.
 */
package cc.obvalor.movietogether.itemdecorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under every row of a vertical list except the last one, across the list's width
 * inside its padding.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The attribute list passed to obtainStyledAttributes, where index 0 of the result is the
     * theme's list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    /**
     * A null divider uses the theme's android:listDivider.
     */
    public DividerItemDecoration(Context context, Drawable divider) {
        if (divider == null) {
            TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            // Recycling returns the TypedArray to the system once the drawable has been read.
            a.recycle();
        }
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adds the bottom margin so the divider sits below the row's margin, and the
            // translation so the divider follows a row while it is animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // A row is last when its adapter position equals itemCount - 1: with 10 items, only
        // position 9 gets no divider.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
