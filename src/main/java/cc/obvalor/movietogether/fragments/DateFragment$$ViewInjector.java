/*
 * Binds DateFragment's three views from its inflated layout by resource id and casts each to its
 * field's type; reset sets all three back to null.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class DateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.DateFragment target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when source has no view with this id, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
  }

  public static void reset(cc.obvalor.movietogether.fragments.DateFragment target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
