/*
 * Wires a hot-movie row's four text views and its SimpleDraweeView cover into
 * MovieHotChatAdapter.ItemViewHolder by resource id, and clears them again; ButterKnife.inject in
 * the holder's constructor reaches inject.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class MovieHotChatAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Lookups run in field order; each id must exist under source, and each view is cast to its
   * field's type, so a layout that swaps a view's class fails here.
   */
  public static void inject(ButterKnife.Finder finder, final MovieHotChatAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView17, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView18, "field 'subTitleTextView'");
    target.subTitleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView19, "field 'doubanTextView'");
    target.doubanTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView20, "field 'commentsTextView'");
    target.commentsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView10, "field 'backgroundView'");
    target.backgroundView = (SimpleDraweeView) view;
  }

  public static void reset(MovieHotChatAdapter.ItemViewHolder target) {
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.doubanTextView = null;
    target.commentsTextView = null;
    target.backgroundView = null;
  }
}
