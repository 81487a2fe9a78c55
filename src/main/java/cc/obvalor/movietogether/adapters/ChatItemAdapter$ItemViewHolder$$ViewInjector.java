/*
 * Binds the four ItemViewHolder fields of a chat row to views found under the row's root view, and
 * clears them again.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class ChatItemAdapter$ItemViewHolder$$ViewInjector {
  /**
   * source is the row view handed over by the holder's constructor; each lookup throws if its id
   * is missing, so a bad layout fails here rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.ChatItemAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (cc.obvalor.movietogether.widgets.SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
    target.contentTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.timeStampTextView, "field 'timeStampTextView'");
    target.timeStampTextView = (android.widget.TextView) view;
  }

  /**
   * Clears every reference the holder keeps to the row's views.
   */
  public static void reset(cc.obvalor.movietogether.adapters.ChatItemAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.contentTextView = null;
    target.timeStampTextView = null;
  }
}
