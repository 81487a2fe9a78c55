/*
 * Binds GroupFragment's three injected view fields (tab strip, view pager and loading text) from a
 * layout source, and clears them again. inject looks up each id with findRequiredView and casts
 * it; reset nulls all three so no view references outlive the destroyed view.
 */
package cc.obvalor.movietogether.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.MyViewPager;

import com.astuetz.PagerSlidingTabStrip;

public class GroupFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw; the casts must match the widget types in the
   * layout.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.GroupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (MyViewPager) view;
    view = finder.findRequiredView(source, R.id.loadingTextView, "field 'loadingTextView'");
    target.loadingTextView = (TextView) view;
  }

  /**
   * Nulls the same three fields that inject sets.
   */
  public static void reset(cc.obvalor.movietogether.fragments.GroupFragment target) {
    target.indicator = null;
    target.viewpager = null;
    target.loadingTextView = null;
  }
}
