/*
 * Binds and clears the single TextView field of the tag adapter's tag-cell holder: inject looks it
 * up by resource id through the finder, and reset sets it to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupTagAdapter$TagViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupTagAdapter.TagViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
    target.tagName = (TextView) view;
  }

  public static void reset(GroupTagAdapter.TagViewHolder target) {
    target.tagName = null;
  }
}
