/*
 * Binds MyGroupActivity's toolbar, list and empty-state views to its fields by resource id, and
 * clears those fields again in reset. inject must run after the layout is set, because each lookup
 * is required and fails, naming the field, when the view is absent.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MyGroupActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MyGroupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.MyGroupActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
