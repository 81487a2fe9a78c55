/*
 * Fills the two view fields of SelectCinemaActivity from source. It finds the toolbar and the
 * recycler view with id inviteSelectRv as required views and casts each one to its field type.
 * reset sets both fields back to null.
 */
package cc.obvalor.movietogether;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class SelectCinemaActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.SelectCinemaActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.inviteSelectRv, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(cc.obvalor.movietogether.SelectCinemaActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
  }
}
