/*
 * Binds and clears the single EditText field of the tag adapter's input-cell holder: inject looks
 * it up by resource id through the finder, and reset sets it to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupTagAdapter$AddViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupTagAdapter.AddViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
    target.tagName = (EditText) view;
  }

  public static void reset(GroupTagAdapter.AddViewHolder target) {
    target.tagName = null;
  }
}
