/*
 * Looks up CinemaDetailActivity's toolbar, list and empty-state views by id, casts each to its
 * field's type and stores it on the target; reset clears the same fields.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CinemaDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CinemaDetailActivity target, Object source) {
    View view;
    // findRequiredView reports the quoted field name if the id is missing from source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar)view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView)view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView)view;
  }

  public static void reset(CinemaDetailActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
