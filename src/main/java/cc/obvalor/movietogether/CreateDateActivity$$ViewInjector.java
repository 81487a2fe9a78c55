/*
 * Binds the four views that CreateDateActivity uses to its fields: inject looks up each id in the
 * given source, casts the view to the field's type and stores it, and reset clears the same fields
 * back to null.
 */
package cc.obvalor.movietogether;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.joanzapata.widget.IconTextView;

public class CreateDateActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids fails here;
   * the quoted description names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.CreateDateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.createBtn, "field 'createBtn'");
    target.createBtn = (IconTextView) view;
    view = finder.findRequiredView(source, R.id.indicatorLayout, "field 'indicatorLayout'");
    target.indicatorLayout = (RelativeLayout) view;
  }

  /**
   * Dropping the four references lets the target stop holding views after they are gone; inject
   * and reset must keep covering the same fields.
   */
  public static void reset(cc.obvalor.movietogether.CreateDateActivity target) {
    target.toolbar = null;
    target.viewpager = null;
    target.createBtn = null;
    target.indicatorLayout = null;
  }
}
