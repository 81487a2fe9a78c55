/*
 * Looks up the swipe-refresh layout, the list and the empty-view container that MovieFragment
 * uses, and assigns them to its fields; findRequiredView fails if any id is missing from the
 * layout. reset sets all three back to null and is reached from the fragment's onDestroyView.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MovieFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.MovieFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (RelativeLayout) view;
  }

  public static void reset(cc.obvalor.movietogether.fragments.MovieFragment target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
