/*
 * Binds MyFriendActivity's toolbar, RecyclerView and empty-state TextView by id through a
 * ButterKnife finder, each one required. reset nulls the same three fields.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MyFriendActivity$$ViewInjector {
  /**
   * If any id is missing from the source, findRequiredView fails, with the description string
   * naming the field.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.MyFriendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (android.widget.TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.MyFriendActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
