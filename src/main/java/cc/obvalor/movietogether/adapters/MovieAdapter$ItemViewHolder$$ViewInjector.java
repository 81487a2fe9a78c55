/*
 * Binds the seven child views of a movie row to MovieAdapter.ItemViewHolder: the cover ImageView
 * and six TextViews for price, name, property, director, actor and length. inject finds each view
 * by resource id in source through the finder and casts it to the field's type. reset sets all
 * seven fields to null so the holder stops pointing at the views.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class MovieAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MovieAdapter.ItemViewHolder target, Object source) {
    View view;
    // Each lookup goes through findRequiredView, which reports the quoted field name when the id
    // is absent. Every field therefore needs a matching view in item_cinema_movie.
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pricePropertyTextView, "field 'pricePropertyTextView'");
    target.pricePropertyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.movieNameTextView, "field 'movieNameTextView'");
    target.movieNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.moviePropertyTextView, "field 'moviePropertyTextView'");
    target.moviePropertyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.movieDirectorTextView, "field 'movieDirectorTextView'");
    target.movieDirectorTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.movieActorTextView, "field 'movieActorTextView'");
    target.movieActorTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.movieLengthTextView, "field 'movieLengthTextView'");
    target.movieLengthTextView = (TextView) view;
  }

  /**
   * Any field added to the holder must be cleared here as well, so that inject and reset stay in
   * step.
   */
  public static void reset(MovieAdapter.ItemViewHolder target) {
    target.coverImageView = null;
    target.pricePropertyTextView = null;
    target.movieNameTextView = null;
    target.moviePropertyTextView = null;
    target.movieDirectorTextView = null;
    target.movieActorTextView = null;
    target.movieLengthTextView = null;
  }
}
