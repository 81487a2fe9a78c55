/*
 * Connects the explore list's item holder to its layout: inject looks up each of the twelve views
 * by resource id through the finder and casts it into the matching holder field, and reset sets
 * the same twelve fields back to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

public class GroupExploreAdapter$ItemViewHolder$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent, so once inject returns
   * every field is non-null; the quoted text names the field in that failure. The casts require
   * the layout to declare views of these types, otherwise a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final GroupExploreAdapter.ItemViewHolder target, Object source) {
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
    // The six member slots are bound in order, matching the array order the adapter uses when it
    // fills and pages member avatars.
    view = finder.findRequiredView(source, R.id.memberImageView1, "field 'memberImageView1'");
    target.memberImageView1 = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.memberImageView2, "field 'memberImageView2'");
    target.memberImageView2 = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.memberImageView3, "field 'memberImageView3'");
    target.memberImageView3 = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.memberImageView4, "field 'memberImageView4'");
    target.memberImageView4 = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.memberImageView5, "field 'memberImageView5'");
    target.memberImageView5 = (SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.memberImageView6, "field 'memberImageView6'");
    target.memberImageView6 = (SelectableRoundedImageView) view;
  }

  /**
   * After reset the holder's fields are null again, so binding data into it fails until inject
   * runs again.
   */
  public static void reset(GroupExploreAdapter.ItemViewHolder target) {
    target.avatarImageView = null;
    target.nameTextView = null;
    target.tagTextView = null;
    target.tagTextView2 = null;
    target.tagTextView3 = null;
    target.joinBtn = null;
    target.memberImageView1 = null;
    target.memberImageView2 = null;
    target.memberImageView3 = null;
    target.memberImageView4 = null;
    target.memberImageView5 = null;
    target.memberImageView6 = null;
  }
}
