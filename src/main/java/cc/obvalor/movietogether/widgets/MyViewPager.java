/*
 * On the first page only, this pager declines to intercept gestures that start in a top band, so
 * the content there keeps them. That band is HOT_Y pixels tall, shifted by a scroll offset the
 * host supplies. On other pages it behaves as a normal ViewPager.
 */
package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.utils.PxUtils;

public class MyViewPager extends ViewPager {

    /**
     * Converted from 200dp to pixels once per instance.
     */
    private final int HOT_Y = PxUtils.dip2px(AppContext.getContext(),200);
    private boolean hook = true;
    /**
     * Added to HOT_Y. For example, with HOT_Y at 400px and scrollY at -150, a touch at y=300 lies
     * past 250 and may be intercepted.
     */
    private float scrollY = 0;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderViewScrollY(float scrollY){
        this.scrollY = scrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() != 0) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float y0 = ev.getY();
                // The decision is made once, on DOWN, and holds for the rest of the gesture.
                if (y0 > HOT_Y + scrollY) {
                    hook = false;
                } else {
                    hook = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On gesture end, the pager sees the event and hook resets for the next gesture.
                if (!hook) {
                    result = super.onInterceptTouchEvent(ev);
                    hook = true;
                }
                break;

            default:
                break;
        }
        // While hook is false, the pager's own paging logic decides.
        if (!hook) {
            return super.onInterceptTouchEvent(ev);
        }
        return result;
    }

}
