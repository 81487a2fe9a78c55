/*
 * Binds the hot-movie row's view pager and circle indicator from an inflated layout into its
 * holder, and clears them again. inject finds each id through the finder, which is given a field
 * description to name a missing view; reset sets both fields to null.
 */
package cc.obvalor.movietogether.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import me.relex.circleindicator.CircleIndicator;

// Generated code from Butter Knife. Do not modify!
public class DateAdapter$HotMovieViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.DateAdapter.HotMovieViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager2, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CircleIndicator) view;
  }

  public static void reset(cc.obvalor.movietogether.adapters.DateAdapter.HotMovieViewHolder target) {
    target.viewpager = null;
    target.indicator = null;
  }
}
