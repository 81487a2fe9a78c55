/*
 * Assigns the four view fields of TimelineAdapter.ItemViewHolder from a source by resource id, and
 * reset nulls them again. The holder's constructor reaches inject through its
 * ButterKnife.inject(this, view) call.
 */
package cc.obvalor.movietogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.obvalor.movietogether.R;

public class TimelineAdapter$ItemViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent. Each cast
   * requires the declared class; for example, typeImageView must be an ImageView.
   */
  public static void inject(ButterKnife.Finder finder, final TimelineAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.typeImageView, "field 'typeImageView'");
    target.typeImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.timeStampTextView, "field 'timeStampTextView'");
    target.timeStampTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.targetImageView, "field 'targetImageView'");
    target.targetImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.contentTextView, "field 'contentTextView'");
    target.contentTextView = (TextView) view;
  }

  public static void reset(TimelineAdapter.ItemViewHolder target) {
    target.typeImageView = null;
    target.timeStampTextView = null;
    target.targetImageView = null;
    target.contentTextView = null;
  }
}
