/*
 * Binds DateFilterActivity's toolbar and its two option layouts from the layout into the
 * activity's fields through ButterKnife, and reset sets all three back to null.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

/**
 * 该类代替findViewById
 */
public class DateFilterActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is missing from
   * source, so the layout must contain all three views.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.DateFilterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.genderLayout, "field 'genderLayout'");
    target.genderLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
    target.timeLayout = (android.widget.LinearLayout) view;
  }

  public static void reset(cc.obvalor.movietogether.DateFilterActivity target) {
    target.toolbar = null;
    target.genderLayout = null;
    target.timeLayout = null;
  }
}
