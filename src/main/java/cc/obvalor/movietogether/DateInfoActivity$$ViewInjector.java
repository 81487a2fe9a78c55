/*
 * Binds DateInfoActivity's toolbar, RecyclerView and empty-state TextView into its fields with
 * ButterKnife, and reset nulls all three.
 */
package cc.obvalor.movietogether;

import android.view.View;

import butterknife.ButterKnife;

/**
 * 该类代替findViewById
 */
public class DateInfoActivity$$ViewInjector {
  /**
   * A missing id stops injection with the quoted field description, and each cast must match the
   * declared field type or the assignment throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.DateInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (android.widget.TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.DateInfoActivity target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
