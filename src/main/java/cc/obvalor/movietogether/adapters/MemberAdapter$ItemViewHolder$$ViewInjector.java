/*
 * Binds the four child views of a member row to the fields of MemberAdapter.ItemViewHolder, and
 * clears them again. inject looks each view up by its resource id and casts it to the field's
 * type; reset sets every field back to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class MemberAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemberAdapter.ItemViewHolder target, Object source) {
    View view;
    // findRequiredView reports the quoted field name when the id is missing from the row layout,
    // so every field here needs a matching view in item_group_member.
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
    target.addBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.detailMsg, "field 'detailMsg'");
    target.detailMsg = (TextView) view;
  }

  public static void reset(MemberAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.addBtn = null;
    target.name = null;
    target.detailMsg = null;
  }
}
