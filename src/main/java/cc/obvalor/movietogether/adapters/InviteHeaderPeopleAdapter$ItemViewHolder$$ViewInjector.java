/*
 * Binds the two views an InviteHeaderPeopleAdapter item holder uses, looked up by id through a
 * ButterKnife finder, and sets both back to null on reset.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class InviteHeaderPeopleAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InviteHeaderPeopleAdapter.ItemViewHolder target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so both fields are
    // non-null after inject.
    view = finder.findRequiredView(source, R.id.itemBtn, "field 'itemBtn'");
    target.itemBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatar'");
    target.avatar = (SelectableRoundedImageView) view;
  }

  public static void reset(InviteHeaderPeopleAdapter.ItemViewHolder target) {
    target.itemBtn = null;
    target.avatar = null;
  }
}
