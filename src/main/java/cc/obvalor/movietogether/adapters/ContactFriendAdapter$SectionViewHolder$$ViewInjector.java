/*
 * Binds the section holder's title text view from a source view and clears it again, using the
 * same inject-then-reset pairing as the row holder's injector.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

/**
 * {@link ContactFriendAdapter.SectionViewHolder} 的视图注入
 */
public class ContactFriendAdapter$SectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactFriendAdapter.SectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
    target.sectionText = (TextView) view;
  }

  public static void reset(ContactFriendAdapter.SectionViewHolder target) {
    // After reset the holder no longer refers to the row's view.
    target.sectionText = null;
  }
}
