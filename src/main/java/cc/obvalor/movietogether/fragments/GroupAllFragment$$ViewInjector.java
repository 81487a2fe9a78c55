/*
 * Binds GroupAllFragment's recyclerView by resource id from the inflated layout and casts it to
 * RecyclerView; reset sets it back to null once the view is destroyed.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupAllFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.GroupAllFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  public static void reset(cc.obvalor.movietogether.fragments.GroupAllFragment target) {
    target.recyclerView = null;
  }
}
