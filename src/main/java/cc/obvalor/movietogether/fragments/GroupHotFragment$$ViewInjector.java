/*
 * Binds GroupHotFragment's swipe refresh layout and recycler view from a layout source, and nulls
 * both again on reset, following the same ButterKnife pattern as the other injectors.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupHotFragment$$ViewInjector {
  /**
   * findRequiredView throws when either id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.GroupHotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  /**
   * Clears both fields so the fragment drops its view references.
   */
  public static void reset(cc.obvalor.movietogether.fragments.GroupHotFragment target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
