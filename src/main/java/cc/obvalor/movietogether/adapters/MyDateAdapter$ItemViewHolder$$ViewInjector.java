/*
 * Binds each view field of MyDateAdapter.ItemViewHolder to the view with the matching id inside a
 * row layout, and clears those fields again. ButterKnife.inject, called from the holder's
 * constructor, runs inject once for each new holder. reset sets every one of those fields back to
 * null so the holder no longer refers to any view.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

/**
 * Holds no state of its own; both static methods write straight into the target's package-visible
 * fields.
 */
public class MyDateAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the given description instead of
   * returning null when the id is absent from source, so every field is set once this returns. The
   * casts tie each id to its widget type: a layout that puts a different view class under one of
   * these ids throws ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.MyDateAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.groupTagImageView, "field 'groupTagImageView'");
    target.groupTagImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatarImageView, "field 'avatarImageView'");
    target.avatarImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView, "field 'tagTextView'");
    target.tagTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView2, "field 'tagTextView2'");
    target.tagTextView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagTextView3, "field 'tagTextView3'");
    target.tagTextView3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.movieNameTextView, "field 'movieNameTextView'");
    target.movieNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.feeTextView, "field 'feeTextView'");
    target.feeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.countTextView, "field 'countTextView'");
    target.countTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeTextView, "field 'timeTextView'");
    target.timeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.noteTextView, "field 'noteTextView'");
    target.noteTextView = (TextView) view;
    // divider is a plain View field, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.enlistedFriendsTextView, "field 'enlistedFriendsTextView'");
    target.enlistedFriendsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.enlistedCountTextView, "field 'enlistedCountTextView'");
    target.enlistedCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentCountTextView, "field 'commentCountTextView'");
    target.commentCountTextView = (TextView) view;
  }

  /**
   * Nulls the same eighteen fields that inject sets; a field added to inject needs a matching line
   * here.
   */
  public static void reset(cc.obvalor.movietogether.adapters.MyDateAdapter.ItemViewHolder target) {
    target.groupTagImageView = null;
    target.avatarImageView = null;
    target.titleTextView = null;
    target.infoTextView = null;
    target.tagTextView = null;
    target.tagTextView2 = null;
    target.tagTextView3 = null;
    target.coverImageView = null;
    target.movieNameTextView = null;
    target.feeTextView = null;
    target.countTextView = null;
    target.addressTextView = null;
    target.timeTextView = null;
    target.noteTextView = null;
    target.divider = null;
    target.enlistedFriendsTextView = null;
    target.enlistedCountTextView = null;
    target.commentCountTextView = null;
  }
}
