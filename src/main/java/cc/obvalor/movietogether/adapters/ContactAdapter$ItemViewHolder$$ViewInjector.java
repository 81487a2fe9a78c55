/*
 * Binds the two views of a ContactAdapter item row. inject finds the avatar as a
 * SelectableRoundedImageView and the name as a TextView, by id in source through the ButterKnife
 * Finder, and stores them in ItemViewHolder. reset clears both fields. The holder's constructor
 * reaches this class through ButterKnife.inject.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class ContactAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.ContactAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    // The layout must declare this id as a SelectableRoundedImageView, or the cast throws; the
    // adapter calls setOval on it.
    target.avatarImageView = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tagName, "field 'tagName'");
    target.tagName = (TextView) view;
  }

  public static void reset(cc.obvalor.movietogether.adapters.ContactAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.tagName = null;
  }
}
