/*
 * Turns the children of a ViewGroup into a bottom tab bar with exactly one selected tab. Each
 * child must be a RelativeLayout whose first child is a LinearLayout holding an icon and a label,
 * and whose second child is a BadgeView. initTabs reports the start tab to the listener, then
 * installs a touch listener on each tab. Lifting a finger on a tab goes through
 * setNowSelectedPosition, which moves the selected state and notifies the listener.
 * mSelectedPosition is the state shared by the touch handlers and the public setter.
 */
package cc.obvalor.movietogether.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.obvalor.movietogether.widgets.BadgeView;

public class BottomTabHelper {
    private int mSelectedPosition = 0;
    public OnTabChangeListener mListener;
    public BadgeView[] mBadgeView;
    private View[] mTabs;
    private int ignorePos = -1;

    public interface OnTabChangeListener {
        void onTabChange(int nowPosition);

        void onTabReClick(int nowPosition);
    }

    /**
     * Tab indexes follow child order. The listener is assigned before initTabs because initTabs
     * calls it right away.
     */
    public static BottomTabHelper tabs(ViewGroup parent, OnTabChangeListener listener, int defaultSelectedViewPos) {
        int size = parent.getChildCount();
        View[] views = new View[size];
        for (int k = 0; k < size; k++) {
            views[k] = parent.getChildAt(k);
        }
        BottomTabHelper btb = new BottomTabHelper();
        btb.mListener = listener;
        btb.initTabs(views, defaultSelectedViewPos);
        return btb;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTabs(final View[] tabs, int selectPos) {
        mBadgeView = new BadgeView[tabs.length];
        this.mTabs = tabs;
        this.mSelectedPosition = selectPos;
        // The start tab is reported before any touch wiring, whatever value selectPos has.
        mListener.onTabChange(mSelectedPosition);
        for (int k = 0; k < tabs.length; k++) {
            final RelativeLayout rl = (RelativeLayout) tabs[k];
            final View tab = rl.getChildAt(0);
            mBadgeView[k] = (BadgeView)rl.getChildAt(1);
            mBadgeView[k].setVisibility(View.INVISIBLE);
            if (tab instanceof LinearLayout) {
                // A tab whose inner layout does not hold exactly two children ends the whole loop:
                // it and every later tab get no tag or touch listener, and the badge slots of the
                // later tabs stay null.
                if (((LinearLayout) tab).getChildCount() != 2) {
                    return;
                }
                rl.setClickable(true);
                // The tag carries the tab index that the touch handler reads back.
                rl.setTag(k);
                final View iconView = ((LinearLayout) tab).getChildAt(0);
                final View textView = ((LinearLayout) tab).getChildAt(1);
                if (k == selectPos) {
                    rl.setSelected(true);
                    iconView.setSelected(true);
                    textView.setSelected(true);
                } else {
                    rl.setSelected(false);
                    iconView.setSelected(false);
                    textView.setSelected(false);
                }

                rl.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Example: with tab 0 selected, a finger on tab 2 sets the pressed state
                        // on DOWN; on UP, setNowSelectedPosition(2) deselects 0, selects 2 and
                        // fires onTabChange(2). Other actions, such as MOVE, change nothing.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Pressing the tab that is already selected shows no pressed
                                // state.
                                boolean isSel = (Integer) rl.getTag() == mSelectedPosition;
                                if (!isSel) {
                                    rl.setPressed(true);
                                    iconView.setPressed(true);
                                    textView.setPressed(true);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                int pos = (int) rl.getTag();
                                if (pos == mSelectedPosition) {
                                    // A re-tap fires onTabReClick; the setNowSelectedPosition call
                                    // that follows then returns at once, so onTabChange does not
                                    // fire.
                                    mListener.onTabReClick(mSelectedPosition);
                                }
                                setNowSelectedPosition(pos);
                                break;
                        }
                        // Consuming every event keeps the views' own click handling from running.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Moves the selected state from the old tab to pos and then fires onTabChange. pos must be a
     * valid index into mTabs. Setting pos to the current position does nothing, and to ignorePos
     * only clears that tab's pressed state.
     */
    public void setNowSelectedPosition(int pos) {
        if (pos == mSelectedPosition) {
            return;
        }
        View selectedTabLayout = mTabs[pos];
        RelativeLayout rl = (RelativeLayout) selectedTabLayout;
        View tab = rl.getChildAt(0);
        View iconView = ((LinearLayout) tab).getChildAt(0);
        View textView = ((LinearLayout) tab).getChildAt(1);
        rl.setPressed(false);
        iconView.setPressed(false);
        textView.setPressed(false);
        // An ignored tab never becomes selected and fires no onTabChange, but it still receives
        // touches (and loses their pressed state above). -1 ignores none.
        if (pos == ignorePos) {
            return;
        }

        // 原来选中的变成没有选中的,把UI变回来
        View preSelectedTabLayout = mTabs[mSelectedPosition];
        View preTab = ((RelativeLayout) preSelectedTabLayout).getChildAt(0);
        View preIconView = ((LinearLayout) preTab).getChildAt(0);
        View preTextView = ((LinearLayout) preTab).getChildAt(1);

        preSelectedTabLayout.setSelected(false);
        preIconView.setSelected(false);
        preTextView.setSelected(false);
        // 把自己搞成选中的状态
        rl.setSelected(true);
        iconView.setSelected(true);
        textView.setSelected(true);
        // The position is updated before the callback, so a listener that calls
        // setNowSelectedPosition from inside onTabChange is compared against the new tab.
        mSelectedPosition = pos;
        mListener.onTabChange(mSelectedPosition);
    }

    /**
     * Takes effect on the next selection attempt; a tab that is already selected stays selected.
     */
    public void setIgnorePos(int ignorePos) {
        this.ignorePos = ignorePos;
    }
}
