/*
 * Binds ImpressionMangeActivity's toolbar and tag row from its layout, requiring both views to
 * exist, and reset sets both fields back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import org.apmem.tools.layouts.FlowLayout;

@SuppressWarnings("unchecked")
public class ImpressionMangeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.ImpressionMangeActivity target, Object source) {
View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.tagsView, "field 'tagsView'");
    target.tagsView = (FlowLayout) view;
    }

  /**
   * Drops the view references so the activity no longer holds them after unbinding.
   */
  public static void reset(cc.obvalor.movietogether.ImpressionMangeActivity target) {
    target.toolbar = null;
    target.tagsView = null;
  }
}
