/*
 * Binds and unbinds the view fields of MovieDetailActivity1. inject looks up each view by id in
 * the given source through the ButterKnife finder, casts it to the field's type and stores it on
 * the target. reset sets the same nine fields back to null. Every lookup is required, so the
 * layout in use must already contain all nine ids before inject runs.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MovieDetailActivity1$$ViewInjector {
  /**
   * The string passed to findRequiredView names the field in the error raised when an id is
   * absent. A view of another class fails at the cast that follows it.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MovieDetailActivity1 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.movieNameTextView, "field 'movieNameTextView'");
    target.movieNameTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.moviePropertyTextView, "field 'moviePropertyTextView'");
    target.moviePropertyTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.movieDirectorTextView, "field 'movieDirectorTextView'");
    target.movieDirectorTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.movieActorTextView, "field 'movieActorTextView'");
    target.movieActorTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.movieLengthTextView, "field 'movieLengthTextView'");
    target.movieLengthTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (com.astuetz.PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (android.support.v4.view.ViewPager) view;
  }

  /**
   * Drops every view reference the target holds, so stale views are not kept after the views are
   * released. No other state is touched.
   */
  public static void reset(cc.obvalor.movietogether.MovieDetailActivity1 target) {
    target.toolbar = null;
    target.coverImageView = null;
    target.movieNameTextView = null;
    target.moviePropertyTextView = null;
    target.movieDirectorTextView = null;
    target.movieActorTextView = null;
    target.movieLengthTextView = null;
    target.indicator = null;
    target.viewpager = null;
  }
}
