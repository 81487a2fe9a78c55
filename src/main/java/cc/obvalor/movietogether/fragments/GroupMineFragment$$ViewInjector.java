/*
 * Binds the fragment's list and empty-state views from its layout, and clears them again on reset.
 * GroupMineFragment reaches both methods through ButterKnife.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupMineFragment$$ViewInjector {
  /**
   * Both lookups are required, so a layout missing either id fails here with the quoted field name
   * rather than leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final GroupMineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(GroupMineFragment target) {
    target.recyclerView = null;
    target.emptyView = null;
  }
}
