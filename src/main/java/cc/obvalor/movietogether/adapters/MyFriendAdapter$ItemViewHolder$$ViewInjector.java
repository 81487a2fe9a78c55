/*
 * Wires a friend row holder: inject finds the avatar and name views by id in source and stores
 * them in its fields, and reset sets both fields back to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class MyFriendAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFriendAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    // A view of another type under this id throws ClassCastException at this cast.
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
    target.tagName = (TextView) view;
  }

  public static void reset(MyFriendAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.tagName = null;
  }
}
