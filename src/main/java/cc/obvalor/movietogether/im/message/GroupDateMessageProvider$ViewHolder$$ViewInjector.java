/*
 * Looks up the six views a GroupDateMessageProvider.ViewHolder needs inside a source and casts
 * them into its fields, and reset nulls all of them. Every lookup is required, so a layout missing
 * any of these ids fails injection.
 */
package cc.obvalor.movietogether.im.message;

import android.view.View;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class GroupDateMessageProvider$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GroupDateMessageProvider.ViewHolder target, Object source) {
    View view;
    // rootView must be a LinearLayout in the layout, or this cast throws ClassCastException.
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = (android.widget.LinearLayout) view;
    // The view id is backView but the field is backgroundView, and the message string names the
    // field, so a failure here reports 'backgroundView'.
    view = finder.findRequiredView(source, R.id.backView, "field 'backgroundView'");
    target.backgroundView = view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.movieNameTextView, "field 'movieNameTextView'");
    target.movieNameTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
    target.addressTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = (android.widget.TextView) view;
  }

  public static void reset(GroupDateMessageProvider.ViewHolder target) {
    target.rootView = null;
    target.backgroundView = null;
    target.coverImageView = null;
    target.movieNameTextView = null;
    target.addressTextView = null;
    target.titleTextView = null;
  }
}
