/*
 * Binds the four ShowcaseActivity view fields to their layout ids through ButterKnife's Finder,
 * and clears them again.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

public class ShowcaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ShowcaseActivity target, Object source) {
    View view;
    // findRequiredView throws with the given description when an id is absent, so a missing view
    // fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.imageView6, "field 'imageView'");
    target.imageView = (android.widget.ImageSwitcher) view;
    view = finder.findRequiredView(source, R.id.viewpager2, "field 'viewpager'");
    target.viewpager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (me.relex.circleindicator.CircleIndicator) view;
    view = finder.findRequiredView(source, R.id.btnEnter, "field 'btnEnter'");
    target.btnEnter = (android.widget.TextView) view;
  }

  /**
   * Nulls every bound field so the activity no longer holds its views once unbound.
   */
  public static void reset(cc.obvalor.movietogether.ShowcaseActivity target) {
    target.imageView = null;
    target.viewpager = null;
    target.indicator = null;
    target.btnEnter = null;
  }
}
