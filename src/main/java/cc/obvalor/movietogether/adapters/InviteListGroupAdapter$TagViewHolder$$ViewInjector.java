/*
 * Binds the section header's text view of an InviteListGroupAdapter tag holder, found by the
 * sectionText id, and clears it on reset.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class InviteListGroupAdapter$TagViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InviteListGroupAdapter.TagViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
    target.sectionText = (TextView) view;
  }

  public static void reset(InviteListGroupAdapter.TagViewHolder target) {
    target.sectionText = null;
  }
}
