/*
 * Makes the direct children of a ViewGroup act as a single-choice tab strip. Each child must be a
 * RelativeLayout, and it gets its index as its view tag. A touch that ends on a tab selects it.
 * The selected state is applied to the RelativeLayout and to every child of any LinearLayout
 * inside it. mPosition is the one piece of shared state: it holds the current index, so selectTab
 * can clear the old tab and set the new one. The listener is called only when the index actually
 * changes.
 */
package cc.obvalor.movietogether.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SingleSelectHelper {
    /**
     * Index of the selected tab, also read by selectTab to find which tab to clear.
     */
    private int mPosition;
    private View[] tabs;
    private OnTagChangeLinstener mOnTagChangeLinstener;

    /**
     * Collects the children in layout order, so the child index becomes the tab index. selectPos
     * should be a valid index, because selectTab later reads tabs[mPosition].
     */
    public static SingleSelectHelper newInstance(ViewGroup vg, OnTagChangeLinstener onTagChangeLinstener,int selectPos){
        int count = vg.getChildCount();
        View[] tags = new View[count];
        for(int i = 0; i < count; i++){
            tags[i] = vg.getChildAt(i);
        }
        SingleSelectHelper helper = new SingleSelectHelper();
        helper.mOnTagChangeLinstener = onTagChangeLinstener;
        helper.initTabs(tags,selectPos);
        return helper;
    }

    /**
     * Sets the initial state directly, without calling the listener.
     */
    public void initTabs(View[] tabs, int selectTabs) {
        this.tabs = tabs;
        this.mPosition = selectTabs;

        // init each tab state
        for(int i = 0;i<tabs.length;i++){
            // A child that is not a RelativeLayout throws ClassCastException here.
            final RelativeLayout rl = (RelativeLayout) tabs[i];
            // The tag carries the index so that one listener body can serve every tab.
            rl.setTag(i);
            rl.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Only ACTION_UP selects. A cancelled gesture changes nothing.
                                    int position = Integer.valueOf(v.getTag().toString());
                                    selectTab(position);
                                    break;
                                default:
                                    break;
                            }
                            // Consuming every event, DOWN included, is what makes the later UP
                            // reach this listener.
                            return true;
                        }
        });
            // A tab with no LinearLayout child never has its root marked, selected or not.
            for(int j = 0;j < rl.getChildCount(); j++){
                if(rl.getChildAt(j) instanceof LinearLayout){
                    LinearLayout ly = (LinearLayout) rl.getChildAt(j);

                    if (i == mPosition) {
                        rl.setSelected(true);
                        for (int k = 0;k < ly.getChildCount();k++){
                            ly.getChildAt(k).setSelected(true);
                        }
                    } else {
                        rl.setSelected(false);
                        for (int k = 0;k < ly.getChildCount();k++){
                            ly.getChildAt(k).setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Touching the tab that is already selected does nothing and calls no listener.
     */
    void selectTab(int position) {
        // change select tab state
        if (mPosition != position){
            // Clears the previous tab first. The order does not matter for the result, since the
            // two indexes differ.
            RelativeLayout unSelectRoot = (RelativeLayout) tabs[mPosition];
            for(int i =0;i<unSelectRoot.getChildCount();i++){
                if(unSelectRoot.getChildAt(i) instanceof LinearLayout){
                    LinearLayout unSelectLayout = (LinearLayout) unSelectRoot.getChildAt(i);
                    unSelectRoot.setSelected(false);
                    for (int j = 0;j < unSelectLayout.getChildCount();j++){
                        unSelectLayout.getChildAt(j).setSelected(false);
                    }
                }
            }

            RelativeLayout SelectRoot = (RelativeLayout) tabs[position];
            for(int i = 0;i<SelectRoot.getChildCount();i++){
                if(SelectRoot.getChildAt(i) instanceof LinearLayout){
                    LinearLayout selectLayout = (LinearLayout) SelectRoot.getChildAt(i);
                    SelectRoot.setSelected(true);
                    for (int j = 0;j < selectLayout.getChildCount();j++){
                        selectLayout.getChildAt(j).setSelected(true);
                    }
                }
            }
            // Updated before the callback, so a listener that reads state sees the new index.
            mPosition = position;
            mOnTagChangeLinstener.onTagChange(mPosition);
        }
    }

    public interface OnTagChangeLinstener{
        public void onTagChange(int position);
    }
}
