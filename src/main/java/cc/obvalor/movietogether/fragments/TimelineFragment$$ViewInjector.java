/*
 * Binds the timeline fragment's view fields to views found in a layout and clears them again.
 * inject looks up each id in source through the finder, casts the view to the field's type and
 * assigns it. reset sets the same fields back to null.
 */
package cc.obvalor.movietogether.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class TimelineFragment$$ViewInjector {
  /**
   * Each findRequiredView call passes a description naming the target field, which ButterKnife
   * uses in its error when the id is missing from source. Each cast fails with a
   * ClassCastException if the layout declares a different view type.
   */
  public static void inject(ButterKnife.Finder finder, cc.obvalor.movietogether.fragments.TimelineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (cc.obvalor.movietogether.widgets.SelectableRoundedImageView) view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.inviteAppraiseBtn, "field 'inviteAppraiseBtn'");
    target.inviteAppraiseBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.friendCountTextView, "field 'friendCountTextView'");
    target.friendCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.dateCountTextView, "field 'dateCountTextView'");
    target.dateCountTextView = (TextView) view;
    // Here the id and the field name differ: the view with id tipLayout is stored in emptyView.
    view = finder.findRequiredView(source, R.id.tipLayout, "field 'emptyView'");
    target.emptyView = (RelativeLayout) view;
  }

  /**
   * After this runs, the fragment's callbacks treat a null view field as a sign that the view is
   * gone.
   */
  public static void reset(cc.obvalor.movietogether.fragments.TimelineFragment target) {
    target.recyclerView = null;
    target.avatarImageView = null;
    target.swipeRefreshLayout = null;
    target.inviteAppraiseBtn = null;
    target.nameTextView = null;
    target.headerView = null;
    target.infoView = null;
    target.friendCountTextView = null;
    target.dateCountTextView = null;
    target.emptyView = null;
  }
}
