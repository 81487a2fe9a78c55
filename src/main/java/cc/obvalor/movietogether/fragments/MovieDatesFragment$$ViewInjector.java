/*
 * Binds the two views that MovieDatesFragment reads from its inflated layout, and clears them
 * again. ButterKnife.inject calls inject with the fragment's root view, and ButterKnife.reset
 * calls reset from onDestroyView, so the fragment stops holding destroyed views.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MovieDatesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.MovieDatesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.fragments.MovieDatesFragment target) {
    target.recyclerView = null;
    target.emptyView = null;
  }
}
