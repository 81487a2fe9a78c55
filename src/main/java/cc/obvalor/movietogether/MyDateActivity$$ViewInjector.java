/*
 * Binds MyDateActivity's toolbar and RecyclerView by id with a ButterKnife finder, failing if
 * either is missing. reset sets both fields back to null.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MyDateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MyDateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
  }

  public static void reset(cc.obvalor.movietogether.MyDateActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
  }
}
