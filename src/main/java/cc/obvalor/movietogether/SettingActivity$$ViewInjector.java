/*
 * Binds the settings screen's views. inject looks up each required id in source through the finder
 * and casts it onto the matching field of the target activity. reset sets the same seven fields
 * back to null. Because findRequiredView fails for an id that is not present, inject must run
 * after the layout has been set.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class SettingActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = ((Toolbar)view);
    view = finder.findRequiredView(source, R.id.otherSeeBtn, "field 'otherSeeBtn'");
    target.otherSeeBtn = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.phoneOtherSeeBtn, "field 'phoneOtherSeeBtn'");
    target.phoneOtherSeeBtn = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.logoutBtn, "field 'logoutBtn'");
    target.logoutBtn = ((RelativeLayout)view);
    view = finder.findRequiredView(source, R.id.updateBtn, "field 'updateBtn'");
    target.updateBtn = ((RelativeLayout)view);
    // The layout id and the field name differ here, and the field is a plain View, so unlike the
    // other fields no cast is applied.
    view = finder.findRequiredView(source, R.id.yourIdeaLayout, "field 'suggestBtn'");
    target.suggestBtn = view;
    view = finder.findRequiredView(source, R.id.aboutUsLayout, "field 'aboutUsBtn'");
    target.aboutUsBtn = ((RelativeLayout)view);
  }

  public static void reset(SettingActivity target)
  {
    target.toolbar = null;
    target.otherSeeBtn = null;
    target.phoneOtherSeeBtn = null;
    target.logoutBtn = null;
    target.updateBtn = null;
    target.suggestBtn = null;
    target.aboutUsBtn = null;
  }
}
