/*
 * Wires a date row's three text views into MovieDateAdapter.ItemViewHolder by resource id, and
 * clears them again; ButterKnife.inject in the holder's constructor reaches inject.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MovieDateAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Each lookup must find its id under source; otherwise the quoted field name labels the failure,
   * and each found view is cast straight to TextView.
   */
  public static void inject(ButterKnife.Finder finder, final MovieDateAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView5, "field 'nameTextView'");
    target.nameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView7, "field 'timeTextView'");
    target.timeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView8, "field 'contentTextView'");
    target.contentTextView = (TextView) view;
  }

  public static void reset(MovieDateAdapter.ItemViewHolder target) {
    target.nameTextView = null;
    target.timeTextView = null;
    target.contentTextView = null;
  }
}
