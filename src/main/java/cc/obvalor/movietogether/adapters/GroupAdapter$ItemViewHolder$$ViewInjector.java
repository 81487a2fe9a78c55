/*
 * Copies the six child views of a group item row onto an ItemViewHolder's fields, looked up by
 * resource id, and can clear them again. Each lookup is a required-view call that carries a field
 * description for its error text. The found view is then cast to the field's declared type.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class GroupAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Takes each id from source in turn and casts the result. A missing id fails inside
   * ButterKnife's required lookup, so the field is never left null.
   */
  public static void inject(ButterKnife.Finder finder, final GroupAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView, "field 'tagTextView'");
    target.tagTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView2, "field 'tagTextView2'");
    target.tagTextView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView3, "field 'tagTextView3'");
    target.tagTextView3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.joinBtn, "field 'joinBtn'");
    target.joinBtn = (TextView) view;
  }

  /**
   * Nulls every field that inject sets, so the holder no longer holds the row's views.
   */
  public static void reset(GroupAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.tagTextView = null;
    target.tagTextView2 = null;
    target.tagTextView3 = null;
    target.joinBtn = null;
  }
}
