/*
 * Sets the one title view of a MoreViewHolder from source by its resource id, with a required
 * lookup and a cast, and reset sets that field back to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupAdapter$MoreViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupAdapter.MoreViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
  }

  public static void reset(GroupAdapter.MoreViewHolder target) {
    target.titleTextView = null;
  }
}
