/*
 * Fills the three view fields of RequestsActivity from source: the toolbar, the recycler view and
 * the empty-state text view. Each one is looked up as a required view and cast to its field type,
 * and reset sets all three back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RequestsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.RequestsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.RequestsActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
