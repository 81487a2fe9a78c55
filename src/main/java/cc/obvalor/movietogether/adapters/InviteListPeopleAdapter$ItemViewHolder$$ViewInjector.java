/*
 * Binds the avatar, name text and check image of an InviteListPeopleAdapter item holder by id, and
 * resets all three fields to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class InviteListPeopleAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InviteListPeopleAdapter.ItemViewHolder target, Object source) {
    View view;
    // findRequiredView fails instead of yielding null, so a layout lacking one of these ids is
    // caught at inject time rather than at bind.
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
    target.tagName = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkImg, "field 'check'");
    target.check = (ImageView) view;
  }

  public static void reset(InviteListPeopleAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.tagName = null;
    target.check = null;
  }
}
