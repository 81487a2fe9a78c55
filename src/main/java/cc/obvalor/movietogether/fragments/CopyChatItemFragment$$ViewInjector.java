/*
 * Binds CopyChatItemFragment's RecyclerView by id from the given source, failing when it is
 * missing, and reset nulls it again.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class CopyChatItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.fragments.CopyChatItemFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
  }

  /**
   * Called through ButterKnife.reset in CopyChatItemFragment's onDestroyView.
   */
  public static void reset(cc.obvalor.movietogether.fragments.CopyChatItemFragment target) {
    target.recyclerView = null;
  }
}
