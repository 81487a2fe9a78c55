/*
 * Finds the section header's text view by id in source and stores it in sectionText; reset sets
 * that field back to null, so the holder no longer refers to the view.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MyFriendAdapter$SectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyFriendAdapter.SectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionText, "field 'sectionText'");
    target.sectionText = (TextView) view;
  }

  public static void reset(MyFriendAdapter.SectionViewHolder target) {
    target.sectionText = null;
  }
}
