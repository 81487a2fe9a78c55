/*
 * Fills the eighteen view fields of a date-list row holder from its inflated layout, and clears
 * them again. inject looks up each id in the source through the finder and casts the result to the
 * field's type. reset sets the same fields to null. The holder's constructor runs inject through
 * ButterKnife.inject, so the fields are filled before any bind reads them.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

// Generated code from Butter Knife. Do not modify!
public class DateAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Lookups run in field order, so if an id is missing from the layout, the finder's error names
   * that field and the fields after it stay unset. Each cast assumes the layout declares the id
   * with a matching widget type; a mismatch fails with ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final cc.obvalor.movietogether.adapters.DateAdapter.ItemViewHolder target, Object source) {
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
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider is kept as a plain View, so no cast is made, and any widget under that id fits.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.enlistedFriendsTextView, "field 'enlistedFriendsTextView'");
    target.enlistedFriendsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.enlistedCountTextView, "field 'enlistedCountTextView'");
    target.enlistedCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentCountTextView, "field 'commentCountTextView'");
    target.commentCountTextView = (TextView) view;
  }

  /**
   * Nulls every field that inject filled, so the holder drops its view references; the views
   * themselves are not touched.
   */
  public static void reset(cc.obvalor.movietogether.adapters.DateAdapter.ItemViewHolder target) {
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
