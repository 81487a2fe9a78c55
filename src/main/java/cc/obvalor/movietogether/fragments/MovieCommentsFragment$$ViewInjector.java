/*
 * Binds the comment list and its empty-state text from a layout and clears them on reset;
 * MovieCommentsFragment calls these through ButterKnife.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MovieCommentsFragment$$ViewInjector {
  /**
   * Both views are required, so a layout missing either id throws with the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final MovieCommentsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(MovieCommentsFragment target) {
    target.recyclerView = null;
    target.emptyView = null;
  }
}
