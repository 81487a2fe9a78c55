/*
 * Binds the title and subtitle TextViews and the Fresco SimpleDraweeView background of a
 * MovieAdapter2 row. inject looks each view up by resource id and casts it; reset clears all three
 * fields to null.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class MovieAdapter2$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MovieAdapter2.ItemViewHolder target, Object source) {
    View view;
    // The ids do not follow the field names: textView17 feeds titleTextView, textView18 feeds
    // subTitleTextView and imageView10 feeds backgroundView.
    view = finder.findRequiredView(source, R.id.textView17, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView18, "field 'subTitleTextView'");
    target.subTitleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView10, "field 'backgroundView'");
    target.backgroundView = (SimpleDraweeView) view;
  }

  public static void reset(MovieAdapter2.ItemViewHolder target) {
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.backgroundView = null;
  }
}
