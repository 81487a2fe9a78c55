/*
 * Assigns the tagsView field of TimelineAdapter.ImpressionItemViewHolder from a source by resource
 * id, and reset nulls it again. findRequiredView fails with the quoted description if the id is
 * missing, and the cast requires a FlowLayout.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import org.apmem.tools.layouts.FlowLayout;

public class TimelineAdapter$ImpressionItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimelineAdapter.ImpressionItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tagsView, "field 'tagsView'");
    target.tagsView = (FlowLayout) view;
  }

  public static void reset(TimelineAdapter.ImpressionItemViewHolder target) {
    target.tagsView = null;
  }
}
